// Stand-in for the AdMob SDK: options of a native ad request.
package nativeads;

import ads.MediaOptions;

public class NativeAdOptions {
    public final MediaOptions mediaOptions;

    NativeAdOptions(Builder builder) {
        mediaOptions = builder.mediaOptions;
    }

    public static class Builder {
        public MediaOptions mediaOptions;

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
