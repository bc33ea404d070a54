// Stand-in for the AdMob SDK: the video of a native ad (these ads have none).
package ads;

public class VideoController {
    public AdLoader.FullScreenCallback callbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setLifecycleCallbacks(AdLoader.FullScreenCallback callbacks) {
        this.callbacks = callbacks;
    }
}
