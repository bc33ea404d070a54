/*
 * Robolectric tests of the home screen. They cover the search buttons choosing server1 or server2,
 * the creations and exit flow through ThankyouActivity, the storage permission request, and the
 * one-time install registration. Registration state is read from the gm preference: empty before
 * any launch, 0 after an offline launch, 1 once the register and appinfo requests went out.
 * LocalServer records each request path with its query, so tests can count calls; setUp clears it
 * and empties AppConfig.appList so counts and list sizes start at zero.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;
import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.ThankyouActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import config.AppConfig;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The space in the app name arrives as %20, matching the query the registration request
     * builds.
     */
    static final String QUERY = "app_name=Mp3%20Music%20Downloader&app_id=com.dalvodex.music.downloader.mp3songdownload";

    @Before
    public void setUp() {
        TestSupport.startHost();
        LocalServer.clear();
        AppConfig.appList = new ArrayList<>();
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The system's connectivity broadcast, which the home screen's receiver answers. */
    static void connectivityChanged() {
        // Sent as a real broadcast so the receiver the home screen registered runs as it would on
        // a device.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the receiver's queued work run before the caller checks results.
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void searchButtonsCreationsAndExit() {
        MainActivity home = home();
        home.findViewById(R.id.search1).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchTracks.class.getName(), search.getComponent().getClassName());
        assertEquals("server1", search.getStringExtra("server"));
        home.findViewById(R.id.search_layout2).performClick();
        assertEquals("server2", shadowOf(home).getNextStartedActivity().getStringExtra("server"));
        home.findViewById(R.id.creation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // back opens the thank-you screen rather than finishing home, and that screen's exit
        // button finishes it.
        home.findViewById(R.id.back).performClick();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), exit.getComponent().getClassName());
        ThankyouActivity thanks = Robolectric.buildActivity(ThankyouActivity.class, exit).setup().get();
        thanks.findViewById(R.id.btn_exit).performClick();
        assertTrue(thanks.isFinishing());

        TestSupport.goOffline();
        // Clearing first ensures the null check below sees only this click, which offline shows a
        // toast and starts nothing.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.search_layout2).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void storagePermissionsAskedAtStartAndDenialClosesHome() {
        MainActivity home = home();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // The result is delivered by hand with code 111, because the test framework does not
        // answer permission requests itself.
        home.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(home.isFinishing());
        // One denied permission among grants is enough to show the toast and finish home.
        home.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstOnlineLaunchRegistersAndSendsAppInfoOnce() {
        home();
        assertTrue(TestSupport.idleUntil(() -> LocalServer.received("/register").size() == 1
                && LocalServer.received("/appinfo").size() == 1));
        assertEquals(Collections.singletonList(QUERY), LocalServer.received("/register"));
        assertEquals(Collections.singletonList(QUERY), LocalServer.received("/appinfo"));
        assertEquals("1", gm());

        // A second launch plus a connectivity change must not register again; waiting for three
        // apps in appList shows the app-list request has completed before the counts are checked.
        home();
        connectivityChanged();
        assertTrue(TestSupport.idleUntil(() -> AppConfig.appList.size() == 3));
        assertEquals(1, LocalServer.received("/register").size());
        assertEquals(1, LocalServer.received("/appinfo").size());
    }

    @Test
    public void offlineLaunchRegistersWhenTheNetworkComesBack() {
        assertEquals("", gm());
        TestSupport.goOffline();
        home();
        // An offline launch stores 0 and sends no registration.
        assertEquals("0", gm());
        assertTrue(LocalServer.received("/register").isEmpty());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking Wi-Fi connected before the broadcast lets the receiver find a network and send
        // the pending registration.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanged();
        assertTrue(TestSupport.idleUntil(() -> LocalServer.received("/register").size() == 1));
        assertEquals("1", gm());
    }

    static String gm() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file is named after the package, and an empty string means gm was never
        // set.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", "");
    }
}
