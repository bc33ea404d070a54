package n2;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalvodex.music.downloader.mp3songdownload.R;
import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdCallback implements NativeAdListener {
    public final MusicPlayer player;
    public final NativeBannerAd nativeBannerAd;
    public final LinearLayout[] layouts;
    public final NativeAdLayout adContainer;

    public NativeBannerAdCallback(MusicPlayer musicPlayer, NativeBannerAd nativeBannerAd, LinearLayout[] layouts, NativeAdLayout adContainer) {

        this.player = musicPlayer;
        this.nativeBannerAd = nativeBannerAd;
        this.layouts = layouts;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("divrsity", "onAdLoaded: " + ad);
        ((CardView) player.findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
        if (nativeBannerAd == null || nativeBannerAd != ad) {
            return;
        }
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(player);
        layouts[0] = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, adContainer, false);
        adContainer.removeAllViews();
        adContainer.addView(layouts[0]);

        RelativeLayout adChoicesContainer = layouts[0].findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(player, nativeBannerAd, adContainer);

        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = layouts[0].findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = layouts[0].findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = layouts[0].findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = layouts[0].findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = layouts[0].findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(layouts[0],nativeAdIconView,clickableViews);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("diversity", "onError: " + adError.getErrorMessage());
        ((CardView) player.findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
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
