// Stand-in for the AdMob SDK: a loaded native ad; its texts are words from its unit id (its call to action a short word), its images plain colours.
package adsinternal;

import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Unlike a served native ad, every asset here is fixed: texts are built from the unit id, the call
 * to action is always Open, and price, store and rating are null.
 */
public class NativeAdImpl extends UnifiedNativeAd {
    public final String adUnitId;
    public final List<ImageAsset> images = new ArrayList<>();
    public final ImageAsset icon;
    public final VideoController videoController = new VideoController();

    public NativeAdImpl(String adUnitId) {
        this.adUnitId = adUnitId;
        int colour = 0xFF000000 | adUnitId.hashCode();
        images.add(new ImageAsset(new ColorDrawable(colour)));
        icon = new ImageAsset(new ColorDrawable(colour ^ 0x00FFFFFF));
    }

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public String getHeadline() {
        return "Headline " + adUnitId;
    }

    @Override
    public String getBody() {
        return "Body " + adUnitId;
    }

    @Override
    public String getCallToAction() {
        return "Open";
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public Double getStarRating() {
        return null;
    }

    @Override
    public String getAdvertiser() {
        return "Advertiser " + adUnitId;
    }
}
