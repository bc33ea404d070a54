/*
 * Runnable whose constructor accepts a PlayList.StopServiceAndPlayTask without storing it, and
 * whose run method has an empty body.
 */
package app.ads;

import com.dalvodex.music.downloader.mp3songdownload.PlayList;

public class PlayListRefreshTask implements Runnable{
    public PlayListRefreshTask(PlayList.StopServiceAndPlayTask stopServiceAndPlayTask) {

    }

    @Override
    public void run() {

    }
}
