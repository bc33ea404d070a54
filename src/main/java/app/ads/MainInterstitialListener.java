/*
 * Google Mobile Ads listener for the main activity's interstitial: it sets activity.interstitialAd
 * to null when the ad closes or fails to load, and logs failures and the user leaving the app.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import com.dalvodex.music.downloader.mp3songdownload.MainActivity;

public class MainInterstitialListener extends AdListener {
    public final MainActivity activity;

    public MainInterstitialListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {
        Log.i("dsityadmobintr", "onAdLeftApplication: ");
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd = null;
    }

    /**
     * The int argument is the load error code; it is only logged, and the field is cleared
     * whatever its value.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        activity.interstitialAd = null;
        Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
    }
}
