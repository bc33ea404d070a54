/*
 * Puts a loaded native ad into a container. Once the ad SDK reports the ad as loaded, it inflates
 * the small ad layout and has MyCreationActivity.populateAdView fill it with the ad. The new view
 * then replaces everything in the container.
 */
package app.creation.ui;

import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;
import com.dalvodex.music.downloader.mp3songdownload.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdLayoutFiller implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final MyCreationActivity activity;
    public final LinearLayout container;

    public AdLayoutFiller(MyCreationActivity activity, LinearLayout container){
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // If inflating or populating throws, the container keeps its current children, because
        // removeAllViews only runs after both steps have succeeded.
        try {
            UnifiedNativeAdView view = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
            MyCreationActivity.populateAdView(activity, nativeAd, view);
            container.removeAllViews();
            container.addView(view);
        } catch (Exception e) {
            // the ad is simply not shown
        }

    }
}
