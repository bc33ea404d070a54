package n2;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;

public class ServiceCheckErrorRunnable implements Runnable {
    public ServiceCheckErrorRunnable(MusicPlayer.StartServiceTask startServiceTask) {

    }

    @Override
    public void run() {

    }
}
