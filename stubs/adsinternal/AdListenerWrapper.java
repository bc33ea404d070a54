// Stand-in for the AdMob SDK: carries the ad listener to the ad service.
package adsinternal;

import admob.AdEventListener;

public class AdListenerWrapper {
    public final AdEventListener listener;

    public AdListenerWrapper(AdEventListener listener) {
        this.listener = listener;
    }
}
