/*
 * Shows or hides a card depending on how an ad load ends. A failure hides the card and logs the
 * error code under a fixed tag, and a successful load makes the card visible again.
 */
package app.creation.ui;

import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;

public class BannerAdListener extends AdListener {
    public final MyCreationActivity activity;
    public final CardView view;

    public BannerAdListener(MyCreationActivity activity, CardView view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // GONE rather than INVISIBLE, so the hidden card takes up no space in its parent layout.
        view.setVisibility(View.GONE);
        Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
    }

    @Override
    public void onAdLoaded() {
        view.setVisibility(View.VISIBLE);
    }

}
