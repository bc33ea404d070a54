// Stand-in for the Facebook Audience Network SDK: a full-screen ad; show reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(() -> {
            if (listener != null) ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
        });
        post(() -> {
            if (listener != null) ((InterstitialAdListener) listener).onInterstitialDismissed(this);
        });
        return true;
    }
}
