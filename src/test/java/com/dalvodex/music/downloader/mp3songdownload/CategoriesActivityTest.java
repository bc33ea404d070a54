/*
 * Checks that the categories screen lists albums or artists from the local server and that its
 * fetch parses one answer into the same titles. It also checks that tapping a row opens
 * TracksListing with the row's type, server1, name, id and image. Both tests go through tap, which
 * returns the started intent for the per-row id and image checks.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.fetch.MusicResponseParser;
import app.fetch.AlbumListFetchTask;
import app.fetch.ArtistListFetchTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    // Opens the screen for type, checks the rows it shows, taps one and returns what it started.
    private static Intent tap(String type, int row, String... names) {
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CategoriesActivity.class).putExtra("type", type)).setup().get();
        ListView list = a.findViewById(R.id.list);
        // Rows appear only after the asynchronous fetch sets the adapter.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null));
        // populateItems lays out the list so its child views exist to read and click.
        shadowOf(list).populateItems();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.textviewsongs)).getText().toString());
        }
        assertEquals(Arrays.asList(names), shown);
        // The screen's fetch, run once more: it parses its one answer once.
        MusicResponseParser again = new MusicResponseParser(a.categoryLoader.url);
        (type.equals("albums") ? new AlbumListFetchTask(again) : new ArtistListFetchTask(again)).run();
        assertEquals(Arrays.asList(names), again.titles);
        // row is a zero-based index into names, so row 1 of the albums is Night Drive.
        list.getChildAt(row).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TracksListing.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getStringExtra("type"));
        assertEquals("server1", i.getStringExtra("server"));
        assertEquals(names[row], i.getStringExtra("cat_name"));
        return i;
    }

    @Test
    public void listsAlbumsAndOpensOne() {
        Intent i = tap("albums", 1, "Morning Light", "Night Drive", "Blue Harbour");
        // The id and image are specific to the tapped row, which ties this intent to the second
        // album.
        assertEquals("602", i.getStringExtra("songid"));
        assertEquals("http://localhost:8765/img/night.png", i.getStringExtra("image"));
    }

    @Test
    public void listsArtistsAndOpensOne() {
        Intent i = tap("artists", 2, "Lena Brook", "The Quiet Hours", "Marco & Vell");
        assertEquals("503", i.getStringExtra("songid"));
        assertEquals("http://localhost:8765/img/artist503.png", i.getStringExtra("image"));
    }
}
