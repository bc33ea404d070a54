package app.creation.ui;

import com.google.android.gms.ads.VideoController;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;

public class FullScreenAdListener extends VideoController.VideoLifecycleCallbacks {
    public final MyCreationActivity activity;

    public FullScreenAdListener(MyCreationActivity activity){
        this.activity = activity;
    }

    /**
     * The end of the ad's video leads to no further action here.
     */
    @Override
    public void onVideoEnd() {
    }
}
