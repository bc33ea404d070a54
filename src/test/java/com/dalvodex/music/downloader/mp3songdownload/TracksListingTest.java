/*
 * Tests the TracksListing screen for both server kinds against the local server. open builds the
 * activity from an intent, waits for the fetch to end, checks every row and the stored image, and
 * returns the activity so a test can then play or download rows through the menu helpers from
 * SearchTracksTest. The last test calls the fetch tasks directly with an answer that is not JSON
 * and checks that their waiting ends.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.BASE;
import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.download;
import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.downloadFails;
import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.menu;
import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.shows;
import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.starts;
import static com.dalvodex.music.downloader.mp3songdownload.SearchTracksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicService;

import app.fetch.MusicResponseParser;
import app.fetch.JamendoTracksFetchTask;
import app.fetch.SongDetailFetchTask;
import config.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TracksListingTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    // Opens the list as the search screen does and checks header, count, rows and their image.
    static TracksListing open(Intent extras, String header, String subtitle, String image, String... titles) {
        // setClass returns the same intent, so every extra the caller put in reaches the activity.
        TracksListing a = Robolectric.buildActivity(TracksListing.class, extras.setClass(
                RuntimeEnvironment.getApplication(), TracksListing.class)).setup().get();
        // The adapter exists only once the fetch has answered, and the loading dialog must also be
        // gone before any row is checked.
        assertTrue(TestSupport.idleUntil(() -> a.trackAdapter != null && !a.loadingDialog.isShowing()));
        assertEquals(header, a.categoryText.getText().toString());
        assertEquals("Total Songs:  " + titles.length, a.totalSongsView.getText().toString());
        assertEquals(titles.length, a.trackAdapter.getCount());
        // Under Robolectric the list has no child views until populateItems creates them, and
        // without it getChildAt would return null.
        shadowOf(a.trackList).populateItems();
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(a.trackList.getChildAt(i), R.id.tv_title));
            assertEquals(subtitle, text(a.trackList.getChildAt(i), R.id.tv_artist));
        }
        // The last entry of AppState.songList holds the listing's image URL in its title field,
        // for example BASE + "img/night.png" for the album Night Drive.
        assertEquals(BASE + "img/" + image + ".png", AppState.songList.get(titles.length - 1).title);
        assertTrue(TestSupport.idleUntil(() -> shows(a.trackList, titles.length - 1)));
        return a;
    }

    /**
     * Every listing needs server, type and cat_name; the server1 tests also add songid and image.
     */
    static Intent extras(String server, String type, String name) {
        return new Intent().putExtra("server", server).putExtra("type", type).putExtra("cat_name", name);
    }

    @Test
    public void server1ListsAlbumAndArtistAndPlaysOrDownloadsAfterFetchingTheSong() throws Exception {
        // The artist listing is only checked; the album listing opened next is the one the rest of
        // the test works on.
        open(extras("server1", "artists", "Lena Brook").putExtra("songid", "501").putExtra("image", BASE + "img/morning.png"),
                "Artist: Lena Brook", "Lena Brook", "morning", "Sunrise Walk", "Open Window", "Morning Light");
        TracksListing a = open(extras("server1", "albums", "Night Drive").putExtra("songid", "602")
                .putExtra("image", BASE + "img/night.png"), "Album: Night Drive", "Night Drive", "night", "Night Drive", "City Rain");
        ListView list = a.trackList;

        // A song already playing is stopped before the player opens with the new one.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(a, MusicService.class);
        // Robolectric's ActivityManager then reports MusicService as running, so playing a row
        // must first stop it.
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // On server1, play fetches the song first, so menu gives no intent at once and the
        // player's start is waited for.
        assertNull(menu(a, list, 1, R.id.play));
        assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        // Row 1 is City Rain, song 202, so the player gets that song's audio URL and id together
        // with the album image.
        starts(shadowOf(a).getNextStartedActivity(), MusicPlayer.class, "song", BASE + "jamendo/audio/202.mp3",
                "name", "City Rain", "image", BASE + "img/night.png", "author", "The Quiet Hours", "song_id", "202");
        // Robolectric records the stop of the running MusicService, so the order asked for above
        // can be checked after the start.
        assertEquals(MusicService.class.getName(), shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Row 0, Night Drive, downloads song 201.
        download(a, list, 0, "Night Drive", "jamendo/audio/201.mp3");

        a.songIds.set(0, "999"); // a song the server has no link for
        menu(a, list, 0, R.id.play);
        // The song fetch for 999 finds no link, and the only sign of that is this toast.
        assertTrue(TestSupport.idleUntil(() -> "Sorry Song Not Found on Server".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void server2ListsAlbumAndArtistAndPlaysOrDownloadsItsLinks() throws Exception {
        open(extras("server2", "albums", "Night Drive"), "Album: Night Drive", "Night Drive", "night", "Night Drive", "City Rain");
        TracksListing a = open(extras("server2", "artists", "Marco & Vell"), "Artist: Marco & Vell", "Marco & Vell", "artist503",
                "Blue Harbour", "Paper Boats");
        ListView list = a.trackList;

        // On server2 the rows already carry their links, so play starts the player at once and
        // menu returns its intent.
        starts(menu(a, list, 1, R.id.play), MusicPlayer.class, "song", BASE + "jamendo/audio/302.mp3",
                "name", "Paper Boats", "image", BASE + "img/artist503.png", "author", "Marco & Vell");
        assertEquals("Paper Boats", AppState.songList.get(AppState.currentIndex).id); // the name the notification shows

        download(a, list, 0, "Blue Harbour", "jamendo/audio/301.mp3");
        // Row 0's link now points at a song the server does not serve, and the file from the
        // download above is deleted so that no file of that name is left.
        a.downloadIds.set(0, BASE + "jamendo/audio/999.mp3");
        new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader/Blue Harbour.mp3").delete();
        downloadFails(a, () -> menu(a, list, 0, R.id.download), "Blue Harbour");

        // Pressing back finishes the listing.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void answerThatIsNotJsonEndsTheWaitWithNothingFound() {
        // resultCount is static and set to 5 first, so reading 0 afterwards shows the failed
        // answer reset it rather than leaving an old value.
        MusicResponseParser.resultCount = 5;
        MusicResponseParser tracks = new MusicResponseParser(BASE + "privacy");
        // run is called on the test thread, so each fetch has ended before the asserts and no
        // looper needs idling.
        new JamendoTracksFetchTask(tracks).run();
        // loading is false even though nothing could be parsed, which ends the screen's wait.
        assertFalse(tracks.loading);
        assertEquals(0, MusicResponseParser.resultCount);
        MusicResponseParser song = new MusicResponseParser(BASE + "privacy");
        new SongDetailFetchTask(song).run();
        assertFalse(song.loading);
        assertEquals("", song.listenUrl); // read as "Sorry Song Not Found on Server"
    }
}
