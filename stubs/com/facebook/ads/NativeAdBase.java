// Stand-in for the Facebook Audience Network SDK: a native ad's texts (words from its placement id, a short call to action) and registered views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase extends BaseAd {
    public View adView;
    public MediaView mediaView;
    public AdIconView iconView;
    public List<View> clickableViews;

    NativeAdBase(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    String text(String word) {
        return loaded ? word + " " + placementId : null;
    }

    public String getAdvertiserName() {
        return text("Advertiser");
    }

    public String getAdBodyText() {
        return text("Body");
    }

    public String getAdSocialContext() {
        return text("Social");
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null; // a call to action is a short word
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getSponsoredTranslation() {
        return text("Sponsored");
    }

    void register(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        this.adView = adView;
        this.mediaView = mediaView;
        this.iconView = iconView;
        this.clickableViews = clickableViews;
    }

    public void unregisterView() {
        register(null, null, null, null);
    }
}
