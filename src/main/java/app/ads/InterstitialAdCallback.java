/*
 * Listener for MusicPlayer's interstitial ad that drives the player's adDialog. A load closes the
 * dialog and shows the ad, an error closes it and drops the ad, and a dismissal drops it too. It
 * shares the interstitialAd field with DelayedAdRunnable, so whichever of them runs first decides
 * whether the ad is ever shown.
 */
package app.ads;

import android.util.Log;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdCallback implements InterstitialAdListener {
    public final MusicPlayer player;

    public InterstitialAdCallback(MusicPlayer musicPlayer) {
        player = musicPlayer;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        InterstitialAd interstitialAd = player.interstitialAd;
        // The null check skips showing once DelayedAdRunnable or an error has already cleared the
        // field.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            player.adDialog.dismiss();
            player.interstitialAd.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        player.interstitialAd = null;
        player.adDialog.dismiss();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        player.interstitialAd = null;
    }
}
