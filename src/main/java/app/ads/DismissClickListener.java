/*
 * Click listener that closes the activity's moreAppsDialog whenever the view it is attached to is
 * clicked, using the activity passed in at construction.
 */
package app.ads;

import android.view.View;

import com.dalvodex.music.downloader.mp3songdownload.MainActivity;

public class DismissClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DismissClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.moreAppsDialog.dismiss();
    }
}
