/*
 * When run, closes MusicPlayer's ad dialog if it is still showing and nulls interstitialAd, so a
 * later load callback will not show the ad.
 */
package app.ads;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;

public class DelayedAdRunnable implements Runnable {
    public final MusicPlayer player;

    public DelayedAdRunnable(MusicPlayer musicPlayer) {
        player = musicPlayer;
    }

    @Override
    public void run() {
        if (player.adDialog.isShowing()) {
            player.adDialog.dismiss();
            player.interstitialAd = null;
        }
    }
}
