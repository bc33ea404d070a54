package app.creation.ui;

import ads.AdLoader;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;

public class FullScreenAdListener extends AdLoader.FullScreenCallback {
    public final MyCreationActivity activity;

    public FullScreenAdListener(MyCreationActivity activity){
        this.activity = activity;
    }

    /**
     * Closing the full-screen ad leads to no further action here.
     */
    @Override
    public void onAdClosed() {
    }
}
