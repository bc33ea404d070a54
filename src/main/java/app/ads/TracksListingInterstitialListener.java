/*
 * Audience Network interstitial listener for the track listing. When the listing's interstitialAd
 * is non-null and loaded, it dismisses the listing's adDialog and shows the ad. On error it clears
 * interstitialAd and dismisses the dialog, and once a shown ad is dismissed it clears the field
 * again. The same interstitialAd field and adDialog are also handled by DismissProgressTask.
 */
package app.ads;

import android.util.Log;

import com.dalvodex.music.downloader.mp3songdownload.TracksListing;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class TracksListingInterstitialListener implements InterstitialAdListener {
    public final TracksListing listing;

    public TracksListingInterstitialListener(TracksListing tracksListing) {
        listing = tracksListing;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Reads the listing's current field rather than the callback's ad, so if the field was
        // already cleared, for instance by DismissProgressTask, the dialog stays and nothing is
        // shown.
        InterstitialAd interstitialAd = listing.interstitialAd;
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            listing.adDialog.dismiss();
            listing.interstitialAd.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        listing.interstitialAd = null;
        listing.adDialog.dismiss();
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
        // Clearing the field after the ad closes means a later request needs a new InterstitialAd
        // object.
        listing.interstitialAd = null;
    }
}
