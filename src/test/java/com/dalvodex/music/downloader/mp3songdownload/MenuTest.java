/*
 * Tests the home menu's Share, Rate and Privacy Policy items and the privacy web screen. pick
 * opens the popup and clicks an item by title in the newest window, because the popup is not part
 * of the activity's view tree. Share must write a banner image to the external cache and send it
 * through the FileProvider authority. Rate opens AppConfig.appUrl or shows a toast when it is
 * null. Privacy Policy opens S_WebActivity on AppConfig.privacyLink, which setUp points at the
 * local server.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.S_WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    static final String PROVIDER = "com.dalvodex.music.downloader.mp3songdownload.provider";

    @Before
    public void setUp() {
        TestSupport.startHost();
        AppConfig.privacyLink = "http://localhost:8765/privacy";
    }

    /** Opens the home menu and taps the item with this title in the shown popup list. */
    static void pick(MainActivity home, String title) {
        home.findViewById(R.id.menu).performClick();
        TestSupport.idleUntil(() -> true);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup is the last window added, so its list is searched there.
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Items match on their toString text, and every match is clicked, so repeated titles
            // would each be clicked.
            if (list.getItemAtPosition(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void shareSendsBannerThroughFileProvider() {
        // Registers the FileProvider with the test framework so the shared content URI can be
        // queried below.
        Robolectric.setupContentProvider(FileProvider.class);
        MainActivity home = HomeTest.home();
        pick(home, "Share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // external_cache in the URI ties it to image.png in getExternalCacheDir, the file checked
        // next.
        assertEquals("content://" + PROVIDER + "/external_cache/image.png", uri.toString());
        File banner = new File(home.getExternalCacheDir(), "image.png");
        assertNotNull(BitmapFactory.decodeFile(banner.getPath()));
        // The provider must report the same byte size as the file on disk, showing the URI
        // resolves to that file.
        try (Cursor served = home.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(banner.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void rateOpensStoreLinkOrToastsWhenUnset() {
        MainActivity home = HomeTest.home();
        pick(home, "Rate");
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(AppConfig.appUrl, rate.getDataString());
        // With no store link set, Rate shows the toast instead of starting an activity.
        AppConfig.appUrl = null;
        pick(home, "Rate");
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyShowsLinkUnderToolbarAndClosesOnUp() {
        MainActivity home = HomeTest.home();
        pick(home, "Privacy Policy");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(S_WebActivity.class.getName(), open.getComponent().getClassName());
        S_WebActivity web = Robolectric.buildActivity(S_WebActivity.class, open).setup().get();
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        assertEquals("Privacy Policy", toolbar.getTitle());
        assertEquals("http://localhost:8765/privacy", shadowOf(web.webView).getLastLoadedUrl());
        // The first ImageButton in the toolbar is taken as the up button.
        find(toolbar, ImageButton.class).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void privacyPageLinkThatNoAppOpensKeepsThePage() {
        S_WebActivity web = Robolectric.setupActivity(S_WebActivity.class);
        // checkActivities(true) makes a start with no matching activity throw, so the mailto link
        // finds no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Returning true means the web view does not load the link itself, and the screen stays
        // open despite the failed start.
        assertTrue(shadowOf(web.webView).getWebViewClient()
                .shouldOverrideUrlLoading(web.webView, "mailto:privacy@example.com"));
        assertFalse(web.isFinishing());
    }
}
