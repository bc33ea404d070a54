/*
 * Audience Network listener for the native ad it was built with. When that ad loads, it inflates a
 * card layout into the given container and fills the card's ad choices slot, title, body, social
 * context, call-to-action button and sponsored label from the ad. It then registers the card with
 * its media view, icon and clickable views. Errors are only logged, and the media, click and
 * impression callbacks have empty bodies.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.MainActivity;
import com.dalvodex.music.downloader.mp3songdownload.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class MainNativeAdListener implements NativeAdListener {
    public final MainActivity activity;
    public final NativeAd nativeAd;
    public final Context context;
    public final NativeAdLayout adContainer;

    public MainNativeAdListener(MainActivity mainActivity, NativeAd nativeAd, Context context, NativeAdLayout adContainer) {
        this.activity = mainActivity;
        this.nativeAd = nativeAd;
        this.context = context;
        this.adContainer = adContainer;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        // Logs the error code and message; the container and any card already in it are left as
        // they are.
        Log.e("hik's", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Releases views bound to this ad earlier, because registerViewForInteraction below binds
        // the new card to the same ad.
        nativeAd.unregisterView();
        LayoutInflater inflator = LayoutInflater.from(context);
        // attachToRoot is false, so the container only supplies layout params and the card is
        // attached by the explicit addView. The container is not cleared, so each load adds
        // another card.
        LinearLayout lnrcontainer = (LinearLayout) inflator.inflate(R.layout.ad_unit_fb_second_splash, adContainer, false);
        adContainer.addView(lnrcontainer);

        LinearLayout adChoicesContainer = lnrcontainer.findViewById(R.id.ad_choices_container);

        // The ad choices control goes at index 0 after the slot is cleared, so binding the same
        // card again still leaves exactly one control.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);

        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = lnrcontainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = lnrcontainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = lnrcontainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = lnrcontainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = lnrcontainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = lnrcontainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = lnrcontainer.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the card when the ad has no call
        // to action, so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the button receive clicks; the media view and icon are passed to
        // registerViewForInteraction as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                lnrcontainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
