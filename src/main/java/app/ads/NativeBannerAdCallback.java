/*
 * Hands the player, its banner ad, the layouts array and the container straight to
 * SearchTracksBannerAdListener, adding no fields or behaviour of its own.
 */
package app.ads;

import android.widget.LinearLayout;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

/** The player's native banner: the same card and layout as SearchTracks' banner. */
public class NativeBannerAdCallback extends SearchTracksBannerAdListener {

    public NativeBannerAdCallback(MusicPlayer musicPlayer, NativeBannerAd nativeBannerAd, LinearLayout[] layouts, NativeAdLayout adContainer) {
        super(musicPlayer, nativeBannerAd, layouts, adContainer);
    }
}
