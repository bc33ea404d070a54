// Stand-in for the AdMob SDK: a loaded native ad.
package nativeads;

import ads.VideoController;

public abstract class NativeAd2 {
    public abstract VideoController getVideoController();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd2 nativeAd);
    }
}
