/*
 * Lists the .mp3 files found in the Mp3MusicDownloader folder on external storage as a one-column
 * list, with a native ad shown above it. onCreate first builds the ad pipeline. An ad service gets
 * a native listener that fills the ad container, native video options and a banner listener tied
 * to the ad card, and then an AdLoader built from the service's ad source requests one ad. It then
 * wires the back and create-new buttons, rebuilds the static isList from the folder, toggles the
 * empty-state layout and hands isList to a CreationAdapter. populateAdView binds a loaded native
 * ad's assets into a UnifiedNativeAdView.
 */
package com.dalvodex.music.downloader.mp3songdownload.Creation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodex.music.downloader.mp3songdownload.MainActivity;
import com.dalvodex.music.downloader.mp3songdownload.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import androidx.appcompat.app.AppCompatActivity;

import app.creation.ui.AdLayoutFiller;
import app.creation.ui.BannerAdListener;
import app.creation.ui.CreationAdapter;
import app.creation.ui.FullScreenAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import adutil.AdLog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.VideoController;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

import adsinternal.AdListenerWrapper;
import adsinternal.AdManager;
import adsinternal.AdOptionsWrapper;
import adsinternal.AdService;
import adsinternal.AdServiceFactory;
import adsinternal.AdsSdk;
import adsinternal.ImageAsset;
import adsinternal.NativeAdImpl;
import adsinternal.NativeAdListenerWrapper;
import adsinternal.OptionsHolder;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Static list of accepted file paths, shared by every instance and passed to the adapter; each
     * onCreate clears and refills it, so it holds only the latest scan.
     */
    public static ArrayList<String> isList = new ArrayList<>();

    public ImageView backButton;
    public TextView title;
    /**
     * Static field, assigned in onCreate; it is made visible only when the scan accepts no files.
     */
    public static LinearLayout ll_no_image;

    public RecyclerView rvMyCreation;
    public CreationAdapter creationAdapter;

    public TextView txtCreateNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_my_creation);

        // Replaces the process-wide VM policy with one built with no detections enabled, so no VM
        // StrictMode checks apply after this point.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        CardView nativeAdCard = (CardView) findViewById(R.id.cv_native_ad);
        LinearLayout adView = (LinearLayout) findViewById(R.id.native_ad_container);

        String adUnitId = getString(R.string.admob_native);

        AdLog.checkNotNull(this, "context cannot be null");
        AdManager adManager = AdsSdk.instance.adManager;
        OptionsHolder optionsHolder = new OptionsHolder();
        // The factory gets the shared ad manager, this context, the native ad unit id from
        // resources and a fresh options holder; every step below configures the service it
        // returns.
        AdService adService = new AdServiceFactory(adManager, this, adUnitId, optionsHolder).obtain(this, false);
        AdLayoutFiller adLayoutFiller = new AdLayoutFiller(this, adView);
        try {
            // Each ad-service call can throw RemoteException and is caught and logged on its own,
            // so a failure in one step does not stop the later steps or the rest of onCreate.
            adService.addNativeAdListener(new NativeAdListenerWrapper(adLayoutFiller));
        } catch (RemoteException e) {
            AdLog.warn("Failed to add google native ad listener", e);
        }

        // Set options for ad.
        VideoOptions videoOptions = new VideoOptions(new VideoOptions.Builder(), null);

        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        // The video options are assigned straight to the builder's field before build, so the
        // built native options carry them.
        optionsBuilder.videoOptions = videoOptions;
        NativeAdOptions nativeAdOptions = optionsBuilder.build();
        try {
            adService.setAdOptions(new AdOptionsWrapper(nativeAdOptions));
        } catch (RemoteException e) {
            AdLog.warn("Failed to specify native ad options", e);
        }

        // The banner listener gets the card that wraps the ad container.
        BannerAdListener adListener = new BannerAdListener(this, nativeAdCard);
        try {
            adService.setAdListener(new AdListenerWrapper(adListener));
        } catch (RemoteException e) {
            AdLog.warn("Failed to set AdListener.", e);
        }

        // Build the ad loader.
        AdLoader adLoader = null;
        // If getting the ad source fails, adLoader stays null and no ad is requested, but the rest
        // of the screen still loads.
        try {
            adLoader = new AdLoader(this, adService.getAdSource());
        } catch (RemoteException e) {
            AdLog.error("Failed to build AdLoader.", e);
        }
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.tv_title);

        ll_no_image = (LinearLayout) findViewById(R.id.noimage);
        txtCreateNew = (TextView) findViewById(R.id.txtcreatenew);

        txtCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity and finishes this screen, so it is not left on the back
                // stack.
                Intent intent = new Intent(MyCreationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Clearing first stops paths from an earlier onCreate being listed twice, since the list
        // is static.
        isList.clear();
        File external_storage_path = Environment.getExternalStorageDirectory();
        File storage_dir = new File(external_storage_path.toString() + "/Mp3MusicDownloader/");
        // listFiles returns null when the folder is missing or unreadable; that case goes to the
        // else branch and leaves the list empty.
        File[] files = storage_dir.listFiles();
        if (files != null) {
            // Walks the array from last to first; the order does not matter because the list is
            // sorted afterwards.
            for (int i = files.length; --i >= 0; ) {
                String string = files[i].toString();
                File file = new File(string);

                Log.d("" + file.length(), "" + file.length());
                // Files of 1024 bytes or fewer are left out of the list; they are only logged, and
                // nothing is removed from disk.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // contains matches ".mp3" anywhere in the full path, not only at the end, so a
                    // name such as "a.mp3.part" over 1024 bytes is accepted too.
                    if (file.toString().contains(".mp3")) {
                        isList.add(string);
                    }
                }
                System.out.println(string);
            }
            // Sorting and then reversing gives descending order of full path strings, e.g.
            // ".../b.mp3" comes before ".../a.mp3".
            Collections.sort(isList);
            Collections.reverse(isList);
        } else {
            System.out.println("Empty Folder");
        }

        // The empty-state layout shows only when no file passed both the size and the name checks.
        if (isList.size() == 0) {
            ll_no_image.setVisibility(View.VISIBLE);
        } else {
            ll_no_image.setVisibility(View.GONE);
        }

        rvMyCreation = (RecyclerView) findViewById(R.id.rv_mycreation);
        rvMyCreation.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        rvMyCreation.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));

        // The adapter receives the static list itself, not a copy.
        creationAdapter = new CreationAdapter(MyCreationActivity.this, isList);
        rvMyCreation.setAdapter(creationAdapter);
    }

    public static void populateAdView(MyCreationActivity context, UnifiedNativeAd nativeAd, UnifiedNativeAdView ad_view) {

        VideoController vc = nativeAd.getVideoController();

        // Video lifecycle callbacks are set before the content check, so they are registered for
        // every ad, with or without video.
        vc.setVideoLifecycleCallbacks(new FullScreenAdListener(context));

        MediaView mediaView = (MediaView) ad_view.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) ad_view.findViewById(R.id.ad_image);
        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            ad_view.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            ad_view.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Casts the ad to NativeAdImpl and takes the first entry of its images list as the
            // main image.
            ImageAsset image = (ImageAsset) ((NativeAdImpl) nativeAd).images.get(0);

            mainImageView.setImageDrawable(image.drawable);
        }

        // Set other ad assets.
        ad_view.setHeadlineView(ad_view.findViewById(R.id.ad_headline));
        // Each asset view is registered with ad_view here, because the getters used below read
        // these registered views back.
        ad_view.setBodyView(ad_view.findViewById(R.id.ad_body));
        ad_view.setCallToActionView(ad_view.findViewById(R.id.ad_call_to_action));
        ad_view.setIconView(ad_view.findViewById(R.id.ad_app_icon));
        ad_view.setPriceView(ad_view.findViewById(R.id.ad_price));
        ad_view.setStarRatingView(ad_view.findViewById(R.id.ad_stars));
        ad_view.setStoreView(ad_view.findViewById(R.id.ad_store));
        ad_view.setAdvertiserView(ad_view.findViewById(R.id.ad_advertiser));

        ((TextView) ad_view.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) ad_view.getBodyView()).setText(nativeAd.getBody());
        ((Button) ad_view.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon comes from the NativeAdImpl field; a missing icon is hidden with GONE so it
        // takes no space, while the optional assets below use INVISIBLE and keep their space.
        NativeAdImpl adImpl = (NativeAdImpl) nativeAd;
        if (adImpl.icon == null) {
            ad_view.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) ad_view.getIconView()).setImageDrawable(adImpl.icon.drawable);
            ad_view.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            ad_view.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            ad_view.getPriceView().setVisibility(View.INVISIBLE);
            ((TextView) ad_view.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            ad_view.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            ad_view.getStoreView().setVisibility(View.INVISIBLE);
            ((TextView) ad_view.getStoreView()).setText(nativeAd.getStore());
        }

        // A rating that is present is passed to the RatingBar as a float and the bar is shown; a
        // null rating hides it.
        if (nativeAd.getStarRating() == null) {
            ad_view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_view.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            ad_view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser text is set and shown only when the ad supplies one.
        if (nativeAd.getAdvertiser() == null) {
            ad_view.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            ad_view.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached last, after all asset views are registered and filled.
        ad_view.setNativeAd(nativeAd);

    }
}
