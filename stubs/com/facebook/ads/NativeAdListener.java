// Stand-in for the Facebook Audience Network SDK: hears a native ad's load.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
