/*
 * Startup tests. The application must have built the push setup with itself as context, enabled,
 * in notification mode and with AppLifecycleCallbacks. The splash screen must open home four
 * seconds after it is built. Online, the interstitial loads, is shown and is dismissed before home
 * starts; offline, no interstitial exists and home still opens.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.SplashScreen;
import com.facebook.ads.InterstitialAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lifecycle.AppLifecycleCallbacks;
import push.PushManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    @Test
    public void appStartsPushAndSplashOpensHomeAfterFourSecondsUnderTheAd() {
        PushManager.Builder push = PushManager.initialized;
        assertSame(RuntimeEnvironment.getApplication(), push.context);
        assertTrue(push.enabled && push.displayMode == PushManager.Mode.Notification
                && push.callbacks instanceof AppLifecycleCallbacks);

        // Time is taken before the splash is built, so the 3999 ms idle stops one millisecond
        // short of the four-second mark.
        long start = SystemClock.uptimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called and returns null for
        // each, so the test sees the exact event order.
        splash.interstitialAd.setAdListener((InterstitialAdListener) Proxy.newProxyInstance(
                InterstitialAdListener.class.getClassLoader(), new Class<?>[]{InterstitialAdListener.class},
                (proxy, method, args) -> events.add(method.getName()) ? null : null));
        ShadowLooper.idleMainLooper(start + 3999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // At 3999 ms the ad has loaded but home has not started yet.
        assertTrue(splash.interstitialAd.isAdLoaded());
        // The last millisecond shows and dismisses the ad, then starts home, which is the order
        // the event list asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("onInterstitialDisplayed", "onInterstitialDismissed"), events);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashOpensHomeWithoutAd() {
        TestSupport.goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(splash.interstitialAd);
    }
}
