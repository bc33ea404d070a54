// Stand-in for the AdMob SDK: carries the native ad listener to the ad service.
package adsinternal;

import nativeads.NativeAd2;

public class NativeAdListenerWrapper {
    public final NativeAd2.OnNativeAdLoadedListener listener;

    public NativeAdListenerWrapper(NativeAd2.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
