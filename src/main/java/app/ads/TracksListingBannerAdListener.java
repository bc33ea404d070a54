/*
 * Audience Network native banner listener bound to a TracksListing screen. Every load callback
 * shows the listing's cv_native_ad card. The container is rebuilt from fb_banner_native_ads only
 * when the callback's ad is the banner passed in. The new view goes into layouts[0], gets the ad's
 * call to action, advertiser name, social context, sponsored label and ad choices control, and is
 * registered with its icon, title and button. Any error hides the card with GONE.
 */
package app.ads;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalvodex.music.downloader.mp3songdownload.R;
import com.dalvodex.music.downloader.mp3songdownload.TracksListing;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class TracksListingBannerAdListener implements NativeAdListener {
    /**
     * The listing screen; it is used to find cv_native_ad, to inflate the layout and to build the
     * ad choices view.
     */
    public final TracksListing listing;
    public final NativeBannerAd nativeBannerAd;
    /**
     * Caller's one-slot holder; index 0 is overwritten on each matching load, so it must have at
     * least one element.
     */
    public final LinearLayout[] layouts;
    public final NativeAdLayout adContainer;

    public TracksListingBannerAdListener(TracksListing tracksListing, NativeBannerAd nativeBannerAd, LinearLayout[] layouts, NativeAdLayout adContainer) {

        this.listing = tracksListing;
        this.nativeBannerAd = nativeBannerAd;
        this.layouts = layouts;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("divrsity", "onAdLoaded: " + ad);
        ((CardView) listing.findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
        // The card has already been shown at this point. A mismatched or null banner leaves it
        // visible with its earlier contents, or empty if nothing was bound yet.
        if (nativeBannerAd == null || nativeBannerAd != ad) {
            return;
        }
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(listing);
        // Inflate the Ad view.
        layouts[0] = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, adContainer, false);
        // Removing old children first means only the newest banner view stays in the container
        // after repeated loads.
        adContainer.removeAllViews();
        adContainer.addView(layouts[0]);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = layouts[0].findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(listing, nativeBannerAd, adContainer);

        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = layouts[0].findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = layouts[0].findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = layouts[0].findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = layouts[0].findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = layouts[0].findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's area in the layout when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // This binds the whole inflated view for impressions, with the icon view for the ad icon
        // and only the title and button for clicks.
        nativeBannerAd.registerViewForInteraction(layouts[0],nativeAdIconView,clickableViews);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Hiding with GONE collapses the card so the listing has no empty ad gap.
        Log.e("diversity", "onError: " + adError.getErrorMessage());
        ((CardView) listing.findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
