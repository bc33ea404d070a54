/*
 * Audience Network listener for a native banner. On any load callback it shows the cv_native_ad
 * card. Only when the loaded ad is the banner it was built with does it rebuild the container from
 * fb_banner_native_ads with the ad's text and ad choices control, then register the icon, title
 * and button. The inflated view is stored in layouts[0], a slot the caller passes in, which
 * afterwards holds the current banner view. On error the card is hidden with GONE.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalvodex.music.downloader.mp3songdownload.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the native banner card on the SearchTracks screen (and, through NativeBannerAdCallback, the
 * player's), and hides the card on error.
 */
public class SearchTracksBannerAdListener implements NativeAdListener {

    /**
     * The Activity that owns cv_native_ad; it also serves as the Context for inflating the layout
     * and for the ad choices view.
     */
    public final Activity tracks;
    public final NativeBannerAd nativeBannerAd;
    /**
     * Array supplied by the caller; only index 0 is written, so the array must have at least one
     * element or a load throws.
     */
    public final LinearLayout[] layouts;
    public final NativeAdLayout adContainer;

    public SearchTracksBannerAdListener(Activity searchTracks, NativeBannerAd nativeBannerAd, LinearLayout[] layouts, NativeAdLayout adContainer) {

        this.tracks = searchTracks;
        this.nativeBannerAd = nativeBannerAd;
        this.layouts = layouts;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("divrsity", "onAdLoaded: " + ad);
        ((CardView) tracks.findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
        // The card is made visible before this check. A callback for a different ad, or a null
        // banner, therefore still shows the card but leaves its contents as they were.
        if (nativeBannerAd == null || nativeBannerAd != ad) {
            return;
        }
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(tracks);
        // Inflate the Ad view.
        layouts[0] = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, adContainer, false);
        // Clearing first makes a repeated load replace the previous banner view instead of
        // stacking a second one below it.
        adContainer.removeAllViews();
        adContainer.addView(layouts[0]);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = layouts[0].findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(tracks, nativeBannerAd, adContainer);

        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = layouts[0].findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = layouts[0].findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = layouts[0].findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = layouts[0].findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = layouts[0].findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when there is no call to action, so the title and
        // label do not move.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Unlike the full native ad call, this one takes only the container, the icon view and the
        // clickable views, with no media view.
        nativeBannerAd.registerViewForInteraction(layouts[0],nativeAdIconView,clickableViews);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // GONE also frees the card's space in the screen layout, unlike the INVISIBLE used for the
        // button.
        Log.e("diversity", "onError: " + adError.getErrorMessage());
        ((CardView) tracks.findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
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
