/*
 * Runnable taking a PlayList.FetchSongTask that it does not store; run has an empty body.
 */
package app.ads;

import com.dalvodex.music.downloader.mp3songdownload.PlayList;

public class PlayListTask implements Runnable {
    public PlayListTask(PlayList.FetchSongTask fetchSongTask) {

    }

    @Override
    public void run() {

    }
}
