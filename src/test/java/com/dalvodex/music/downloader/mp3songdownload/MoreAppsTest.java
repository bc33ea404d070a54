/*
 * Drives the home screen's more-apps entry against TestSupport's local host. Before any list has
 * loaded, a tap only toasts. A connectivity change then loads three apps, saves the reply under
 * splash_json and sets the privacy link, after which the dialog's grid opens each app's link. The
 * second test shows that a later screen fills the grid from that saved reply while offline.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
        // AppConfig keeps the list and link in static fields that outlive a test, so each test
        // starts with them empty.
        AppConfig.appList = new ArrayList<>();
        AppConfig.privacyLink = null;
    }

    @Test
    public void listFromServerFillsGridAndTapOpensLink() {
        MainActivity home = HomeTest.home();
        View moreApps = home.findViewById(R.id.more_Apps);
        moreApps.performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());

        HomeTest.connectivityChanged();
        assertTrue(TestSupport.idleUntil(() -> AppConfig.appList.size() == 3));
        assertTrue(AppConfig.getPref(home, "splash_json").contains("\"Local App 1\""));
        assertEquals("http://localhost:8765/privacy", AppConfig.privacyLink);
        moreApps.performClick();
        assertTrue(home.moreAppsDialog.isShowing());
        TestSupport.idleUntil(() -> home.appRecyclerView.getChildCount() == 3);
        RecyclerView grid = home.appRecyclerView;
        View cell = grid.getChildAt(0);
        String name = ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString();
        cell.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost:8765/apps/" + name.replace("Local App ", ""), open.getDataString());
    }

    @Test
    public void offlineReceiverFillsGridFromSavedList() {
        HomeTest.home();
        HomeTest.connectivityChanged();
        assertTrue(TestSupport.idleUntil(() -> AppConfig.appList.size() == 3));

        // Only the in-memory list is cleared. The reply saved by the first load stays in
        // preferences, and that saved copy is what the offline screen must read.
        AppConfig.appList = new ArrayList<>();
        TestSupport.goOffline();
        MainActivity home = HomeTest.home();
        HomeTest.connectivityChanged();
        assertEquals(3, home.appRecyclerView.getAdapter().getItemCount());
    }
}
