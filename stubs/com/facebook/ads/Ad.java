// Stand-in for the Facebook Audience Network SDK: an ad that loads by placement id.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
