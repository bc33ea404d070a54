/*
 * Tests the favourites screen. It reads a JSON list of products from shared preferences, shows
 * each song's name, and on a tap loads the song's details from the local host before opening
 * MusicPlayer. screen seeds the preferences before building the activity, because the list is read
 * during setup. Other tests check that closing the screen while details load starts nothing, and
 * that Product equality follows productId.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.Product;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    /**
     * Each description joins a song name and its id with the literal spaceandroidstudio. The test
     * expects "City Rain" and "202" to come out of the first one.
     */
    private static final String TWO_SONGS = "[{\"productId\":0,\"description\":\"City Rainspaceandroidstudio202\"},"
            + "{\"productId\":0,\"description\":\"Blue Harbourspaceandroidstudio301\"}]";

    private static PlayList open(String saved) {
        return screen(saved).get();
    }

    private static ActivityController<PlayList> screen(String saved) {
        if (saved != null) {
            // commit writes synchronously, so the value is stored before setup reads it. A null
            // argument writes nothing, which leaves no saved favourites.
            RuntimeEnvironment.getApplication().getSharedPreferences("PRODUCT_APP", Context.MODE_PRIVATE)
                    .edit().putString("Product_Favorite", saved).commit();
        }
        return Robolectric.buildActivity(PlayList.class).setup();
    }

    @Test
    public void listsFavouritesByNameAndTapPlaysTheSong() {
        PlayList a = open(TWO_SONGS);
        ListView list = a.findViewById(R.id.list_product);
        shadowOf(list).populateItems();
        assertEquals("City Rain", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Blue Harbour", ((TextView) list.getChildAt(1)).getText().toString());
        // With rows present, the empty view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, a.emptyView.getVisibility());

        shadowOf(list).performItemClick(0);
        // The details load after the tap, so the started activity is polled for instead of read at
        // once.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), i.getComponent().getClassName());
        assertEquals("http://localhost:8765/jamendo/audio/202.mp3", i.getStringExtra("song"));
        assertEquals("http://localhost:8765/img/night.png", i.getStringExtra("image"));
        assertEquals("City Rain", i.getStringExtra("name"));
        assertEquals("202", i.getStringExtra("song_id"));
    }

    @Test
    public void noFavouritesShowsEmptyViewAndBackCloses() {
        // Both nothing saved and an empty JSON array count as no favourites.
        for (String saved : new String[]{null, "[]"}) {
            PlayList a = open(saved);
            assertEquals(View.VISIBLE, a.emptyView.getVisibility());
            assertEquals(a.getString(R.string.emptyplaylist), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ListView) a.findViewById(R.id.list_product)).getCount());
            a.onBackPressed();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void closingWhileSongDetailsLoadOpensNothing() throws Exception {
        ActivityController<PlayList> screen = screen(TWO_SONGS);
        PlayList a = screen.get();
        ListView list = a.findViewById(R.id.list_product);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // The screen is destroyed right after the tap, while the details are still loading.
        screen.pause().stop().destroy();
        assertTrue(TestSupport.idleUntil(() -> a.songLoader != null && !a.songLoader.loading));
        // The sleep and the idle give any result the loader posts a chance to run. Even so, only
        // one dialog may have been shown and no activity may have started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void productsAreEqualExactlyWhenTheirIdsAre() {
        Product a = new Product(), b = new Product(), none = new Product();
        a.productId = 7;
        b.productId = 7;
        assertEquals(a, b);
        // A product whose productId is left at its default differs from one with id 7, checked in
        // both directions.
        assertNotEquals(a, none);
        assertNotEquals(none, a);
    }
}
