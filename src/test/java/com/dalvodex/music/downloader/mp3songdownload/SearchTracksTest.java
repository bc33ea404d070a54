/*
 * Tests the search screen against both servers the local host serves, chosen by the "server"
 * extra. The static helpers run a search, open a row's popup menu, check a started intent's
 * extras, and take a download through the permission grant; MusicPlayerTest reuses grantStorage
 * and downloadFails. Each server test checks the query URL, the rows, the artist and album
 * listings and the play item, and server1 also checks the download. Other tests cover a missing
 * listen_file, an empty query, a search with no result and offline use.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;

import app.fetch.MusicResponseParser;
import app.fetch.TrackSearchFetchTask;
import app.fetch.SongSearchFetchTask;

import config.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTracksTest {
    static final String BASE = "http://localhost:8765/";

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    static SearchTracks open(String server) {
        return Robolectric.buildActivity(SearchTracks.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchTracks.class).putExtra("server", server)).setup().get();
    }

    // Types the query, taps search and waits for the loading dialog to close.
    static ListView search(SearchTracks a, String query) {
        ((TextView) a.findViewById(R.id.autoComplete)).setText(query);
        a.findViewById(R.id.search).performClick();
        // The search is done once resultList exists and the loading dialog has closed.
        // populateItems then makes the ListView create child rows for getChildAt.
        assertTrue(TestSupport.idleUntil(() -> a.resultList != null && !a.loadingDialog.isShowing()));
        shadowOf(a.resultList).populateItems();
        return a.resultList;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The row shows an image from the server (16 px; the placeholder is larger).
    static boolean shows(ListView list, int row) {
        shadowOf(list).populateItems();
        Drawable d = ((ImageView) list.getChildAt(row).findViewById(R.id.img_track)).getDrawable();
        // The width check tells a loaded 16 px image apart from the larger placeholder.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 16;
    }

    // Opens the row's menu and clicks the item; returns the activity it started, if any.
    static Intent menu(Activity a, ListView list, int row, int item) {
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.iv_dots).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item found by id, instead of tapping the
        // shown menu.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        // Returns null if the item started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    // The intent opens the class with these extras (null: none).
    static void starts(Intent i, Class<?> c, String... extras) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Arguments alternate between a key and its expected value, and the key doubles as the
        // failure message. A null value asserts that the extra is absent.
        for (int k = 0; k < extras.length; k += 2) {
            assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
        }
    }

    // Download from the row's menu: the progress dialog shows, then the song's bytes are saved.
    static void download(Activity a, ListView list, int row, String name, String audio) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader/" + name + ".mp3");
        // Deleting first ensures the comparison reads this download's bytes and not a file left
        // from earlier.
        file.delete();
        // Permission is read before the tap, because only a tap made without it asks for it and
        // needs grantStorage to continue.
        boolean asks = a.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        menu(a, list, row, R.id.download);
        if (asks) {
            grantStorage(a);
        }
        // The progress message has two spaces before the song name.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ("Downloading:  " + name).equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString())));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> !d.isShowing()));
        // The saved file must match, byte for byte, a fresh read of the same path from the host.
        try (InputStream in = new URL(BASE + audio).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    // Nothing downloads before the user grants the storage permission asked for; the grant starts it.
    static void grantStorage(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog may be showing yet, which shows the download has not started before the grant.
        assertTrue(d == null || !d.isShowing());
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(write, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The shadow application grants the permission so later permission checks pass; the result
        // is then delivered by hand with request code 100.
        shadowOf(a.getApplication()).grantPermissions(write);
        a.onRequestPermissionsResult(100, write, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    // A download the server can't serve tells the user and leaves no file.
    static void downloadFails(Activity a, Runnable start, String name) {
        // Resetting toasts keeps an earlier failure toast from satisfying the wait.
        ShadowToast.reset();
        start.run();
        assertTrue(TestSupport.idleUntil(() -> a.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader/" + name + ".mp3").exists());
    }

    @Test
    public void server1SearchShowsRowsAndMenuOpensListingsDownloadsAndPlays() throws Exception {
        SearchTracks a = open("server1");
        ListView list = search(a, "city rain");
        // The space in the query is encoded as %20 in the key parameter.
        assertTrue(a.searchUrl.endsWith("key=city%20rain"));
        MusicResponseParser again = new MusicResponseParser(a.searchUrl);
        // A fresh parser, run once on the same URL, gives one title, the same count as the rows
        // shown.
        new SongSearchFetchTask(again).run(); // the screen's fetch parses its one answer once
        assertEquals(1, again.titles.size());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("City Rain", text(row, R.id.tv_title));
        assertEquals("The Quiet Hours", text(row, R.id.tv_artist));
        // For server1, an entry's id carries the row's image URL.
        assertEquals(BASE + "img/night.png", AppState.entries.get(0).id);
        assertTrue(TestSupport.idleUntil(() -> shows(list, 0)));
        assertEquals(View.INVISIBLE, a.noTrackImage.getVisibility());

        // server1 listings carry numeric ids, 502 for the artist and 602 for the album, plus the
        // image and the server name.
        starts(menu(a, list, 0, R.id.artist), TracksListing.class, "type", "artists", "songid", "502",
                "cat_name", "The Quiet Hours", "image", BASE + "img/night.png", "server", "server1");
        starts(menu(a, list, 0, R.id.album), TracksListing.class, "type", "albums", "songid", "602",
                "cat_name", "Night Drive", "image", BASE + "img/night.png", "server", "server1");

        download(a, list, 0, "City Rain", "jamendo/audio/202.mp3");

        starts(menu(a, list, 0, R.id.play), MusicPlayer.class, "song", BASE + "jamendo/audio/202.mp3", "name", "City Rain",
                "image", BASE + "img/night.png", "author", "The Quiet Hours", "song_id", "202");
        // Points the row at a URL the host cannot serve and removes the file from the earlier
        // download, so the no-file check tests this failed attempt.
        a.songUrls.set(0, BASE + "jamendo/audio/999.mp3");
        new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader/City Rain.mp3").delete();
        downloadFails(a, () -> menu(a, list, 0, R.id.download), "City Rain");
    }

    @Test
    public void server2SearchShowsRowsAndMenuOpensListingsByName() throws Exception {
        SearchTracks a = open("server2");
        ListView list = search(a, "morning light");
        // server2 appends the encoded query as a search parameter.
        assertTrue(a.searchUrl.endsWith("&search=morning%20light"));
        MusicResponseParser again = new MusicResponseParser(a.searchUrl);
        new TrackSearchFetchTask(again).run();
        assertEquals(3, again.titles.size());
        assertEquals(3, list.getChildCount());
        String[] names = {"Sunrise Walk", "Open Window", "Morning Light"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.tv_title));
            assertEquals("Lena Brook", text(list.getChildAt(i), R.id.tv_artist));
            assertEquals(BASE + "img/morning.png", AppState.entries.get(i).id);
        }
        assertTrue(TestSupport.idleUntil(() -> shows(list, 2)));

        starts(menu(a, list, 1, R.id.artist), TracksListing.class, "type", "artists", "cat_name", "Lena Brook",
                "server", "server2", "songid", null, "image", null);
        starts(menu(a, list, 1, R.id.album), TracksListing.class, "type", "albums", "cat_name", "Morning Light",
                "server", "server2", "songid", null, "image", null);

        // While a second search runs, the rows on screen keep their data until its rows come.
        MusicResponseParser first = a.searchLoader;
        a.findViewById(R.id.search).performClick();
        // Polls up to 200 times at 50 ms, about 10 s, until the second search's loader replaces
        // the first.
        for (int i = 0; i < 200 && a.searchLoader == first; i++) {
            Thread.sleep(50);
        }
        // While the new search loads, the adapter still holds the first search's three rows.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(TestSupport.idleUntil(() -> !a.loadingDialog.isShowing()));
        // The query text is unchanged, so the finished search shows three rows again.
        assertEquals(3, a.resultList.getAdapter().getCount());
    }

    // A hit with an empty listen_file gets the placeholder, which the server1 search drops.
    @Test
    public void server1HitWithoutListenFileKeepsTheOthersInStep() {
        // No URL is needed because only parseSongsWithFiles runs, on the given text.
        MusicResponseParser p = new MusicResponseParser(null);
        p.parseSongsWithFiles("{\"data\":{\"songs\":[{\"song_name\":\"A\",\"listen_file\":\"\"},"
                + "{\"song_name\":\"B\",\"listen_file\":\"http://b\"}]}}");
        // The placeholder keeps audioUrls aligned with the song names, so B's URL stays at index
        // 1.
        assertEquals(Arrays.asList("No Url Found", "http://b"), p.audioUrls);
    }

    @Test
    public void emptyQueryNoResultAndOfflineTellTheUser() {
        SearchTracks a = open("server1");
        ((TextView) a.findViewById(R.id.autoComplete)).setText("");
        a.findViewById(R.id.search).performClick();
        // An empty query toasts without starting a search.
        assertEquals(a.getString(R.string.emptysearch), ShadowToast.getTextOfLatestToast());

        search(a, "zzz");
        // No result shows the no-track image and hides the list.
        assertEquals(View.VISIBLE, a.noTrackImage.getVisibility());
        assertEquals(View.INVISIBLE, a.resultList.getVisibility());

        TestSupport.goOffline();
        a.findViewById(R.id.search).performClick();
        // Offline, a search tap only toasts the internet message.
        assertEquals(a.getString(R.string.internet), ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
