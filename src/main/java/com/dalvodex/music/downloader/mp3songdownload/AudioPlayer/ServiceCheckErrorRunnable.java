/*
 * Runnable whose constructor ignores its StartServiceTask argument and whose run does nothing.
 */
package com.dalvodex.music.downloader.mp3songdownload.AudioPlayer;

public class ServiceCheckErrorRunnable implements Runnable {
    public ServiceCheckErrorRunnable(MusicPlayer.StartServiceTask startServiceTask) {

    }

    @Override
    public void run() {

    }
}
