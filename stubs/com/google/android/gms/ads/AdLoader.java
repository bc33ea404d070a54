// Stand-in for the AdMob SDK: loads a native ad from its ad service.
package com.google.android.gms.ads;

import android.content.Context;

import adsinternal.AdService;

public class AdLoader {
    public final Context context;
    public final AdService source;

    public AdLoader(Context context, AdService source) {
        this.context = context;
        this.source = source;
    }

    public void loadAd(AdRequest request) {
        source.load();
    }
}
