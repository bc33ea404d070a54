/*
 * Runnable that checks whether the listing's adDialog is still showing and, only then, dismisses
 * it and sets the listing's interstitialAd to null.
 */
package app.ads;

import com.dalvodex.music.downloader.mp3songdownload.TracksListing;

public class DismissProgressTask implements Runnable {
    public final TracksListing listing;

    public DismissProgressTask(TracksListing tracksListing) {

        listing = tracksListing;
    }

    @Override
    public void run() {
        // If the dialog is already gone, the interstitialAd field is left untouched.
        if (listing.adDialog.isShowing()) {
            listing.adDialog.dismiss();
            listing.interstitialAd = null;
        }
    }
}
