// Stand-in for the AdMob SDK: carries native ad options to the ad service.
package adsinternal;

import com.google.android.gms.ads.formats.NativeAdOptions;

public class AdOptionsWrapper {
    public final NativeAdOptions options;

    public AdOptionsWrapper(NativeAdOptions options) {
        this.options = options;
    }
}
