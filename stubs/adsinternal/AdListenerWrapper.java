// Stand-in for the AdMob SDK: carries the ad listener to the ad service.
package adsinternal;

import com.google.android.gms.ads.AdListener;

public class AdListenerWrapper {
    public final AdListener listener;

    public AdListenerWrapper(AdListener listener) {
        this.listener = listener;
    }
}
