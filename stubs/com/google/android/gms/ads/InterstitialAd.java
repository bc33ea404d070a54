// Stand-in for the AdMob SDK: the interstitial ad the code loads and shows.
package com.google.android.gms.ads;

import android.content.Context;

import adsinternal.InterstitialAdDelegate;

public class InterstitialAd {
    public final InterstitialAdDelegate delegate;

    public InterstitialAd(Context context) {
        delegate = new InterstitialAdDelegate(context);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        delegate.load(request);
    }

    public void setAdListener(AdListener listener) {
        delegate.listener = listener;
    }

    public void show() {
        delegate.show();
    }
}
