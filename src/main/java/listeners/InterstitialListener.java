/*
 * Receives interstitial ad events for the splash screen and logs only two of them, load and error,
 * under the tag hr. The other events do nothing, and the held SplashScreen is never read here.
 */
package listeners;

import android.util.Log;

import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.SplashScreen;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener {
    public final SplashScreen splash;

    public InterstitialListener(SplashScreen splashScreen) {
        splash = splashScreen;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.i("hr", "onAdLoaded: " + ad);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The error code and message go only to the log; nothing retries or tells the splash
        // screen.
        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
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

    }
}
