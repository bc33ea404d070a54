/*
 * Robolectric tests of the ad placements: the home native ad, the TracksListing interstitial and
 * native banner, the timer that closes the ad dialog, the creations screen's native ad, and
 * ExceptionGuard's enabled switch. The ad responses carry text built from the placement's string
 * resource, which is what the title, body and headline assertions compare against. After going
 * offline, the same screens are built again to check that their ad cards are hidden and no
 * interstitial is kept.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.crash.ExceptionGuard;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Created without idling the main looper, so the ads have not answered yet. */
    static TracksListing tracksListing() {
        Intent intent = new Intent().putExtra("type", "albums").putExtra("server", "server2").putExtra("cat_name", "Night Drive");
        // get() right after resume returns before queued work runs, so tests still see the open ad
        // dialog and the pending interstitial.
        return Robolectric.buildActivity(TracksListing.class, intent).create().start().resume().get();
    }

    @Test
    public void homeNativeAdFillsContainer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = main.findViewById(R.id.native_ad_container);
        // The ad fills the container asynchronously, so the test waits for a child before reading
        // its text.
        assertTrue(TestSupport.idleUntil(() -> container.getChildCount() > 0));
        String id = main.getString(R.string.fb_native);
        assertEquals(1, container.getChildCount());
        assertEquals("Advertiser " + id, text(container, R.id.native_ad_title));
        assertEquals("Body " + id, text(container, R.id.native_ad_body));
        assertEquals("Open", text(container, R.id.native_ad_call_to_action));
    }

    @Test
    public void tracksListingShowsInterstitialAndBannerOnlineAndHidesThemOnError() {
        TracksListing listing = tracksListing();
        InterstitialAd ad = listing.interstitialAd;
        ViewGroup banner = listing.findViewById(R.id.native_banner_ad_container);
        assertTrue(listing.adDialog.isShowing());
        // The listing drops its interstitial reference once the ad is shown and then closes the
        // loading dialog, so both must hold before the screen has settled.
        assertTrue(TestSupport.idleUntil(() -> listing.interstitialAd == null && !listing.loadingDialog.isShowing()));
        assertFalse(listing.adDialog.isShowing());
        // The reference kept before display reports not loaded afterwards, which tells a shown ad
        // apart from one that only loaded.
        assertFalse(ad.isAdLoaded()); // shown
        assertEquals(View.VISIBLE, listing.findViewById(R.id.cv_native_ad).getVisibility());
        assertEquals("Advertiser " + listing.getString(R.string.fb_banner_native), text(banner, R.id.native_ad_title));

        // Offline, the screen must still close both dialogs, keep no interstitial and hide the
        // banner card.
        TestSupport.goOffline();
        TracksListing offline = tracksListing();
        assertTrue(TestSupport.idleUntil(() -> !offline.adDialog.isShowing() && !offline.loadingDialog.isShowing()));
        assertNull(offline.interstitialAd);
        assertEquals(View.GONE, offline.findViewById(R.id.cv_native_ad).getVisibility());
    }

    @Test
    public void adDialogClosesAfterFiveSecondsWhenNoAdAnswers() {
        TracksListing listing = tracksListing();
        // With the listener removed, no ad callback can close the dialog, so only the screen's
        // timer can.
        listing.interstitialAd.setAdListener(null);
        // 4999 ms keeps the dialog open and one more millisecond closes it, which pins the timeout
        // at exactly 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(listing.adDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(listing.adDialog.isShowing());
        assertNull(listing.interstitialAd);
        // Lets the remaining screen work run; the result is not asserted.
        TestSupport.idleUntil(() -> !listing.loadingDialog.isShowing());
    }

    @Test
    public void myCreationsNativeAdFillsContainerOrHidesCardOnError() {
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ViewGroup container = creations.findViewById(R.id.native_ad_container);
        assertTrue(TestSupport.idleUntil(() -> container.getChildCount() > 0));
        // The creations screen uses the admob_native placement, so its headline carries that id
        // rather than fb_native.
        assertEquals("Headline " + creations.getString(R.string.admob_native), text(container, R.id.ad_headline));
        assertEquals(View.VISIBLE, creations.findViewById(R.id.cv_native_ad).getVisibility());

        TestSupport.goOffline();
        MyCreationActivity offline = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The card is hidden asynchronously after the failed load, and the container is left with
        // no child.
        assertTrue(TestSupport.idleUntil(() -> offline.findViewById(R.id.cv_native_ad).getVisibility() == View.GONE));
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void exceptionGuardRecordsOnlyWhileEnabled() {
        Object first = new Object(), second = new Object();
        ExceptionGuard.enabled = false;
        ExceptionGuard.reportCrash(new RuntimeException(), first);
        assertFalse(ExceptionGuard.isGuarded(first));
        ExceptionGuard.enabled = true;
        // The finally resets the shared static flag even if reportCrash throws, so other tests
        // never run with the guard on.
        try {
            ExceptionGuard.reportCrash(new RuntimeException(), second);
        } finally {
            ExceptionGuard.enabled = false;
        }
        assertTrue(ExceptionGuard.isGuarded(second));
        // Recording second leaves first unrecorded, so records are kept per object.
        assertFalse(ExceptionGuard.isGuarded(first));
    }
}
