/*
 * Runs the player screen and MusicService together under Robolectric. open builds the screen from
 * an intent, catches the service start the screen sends and replays it on a single
 * ServiceController, then waits for the service's load task. The tests drive playback from the
 * screen's buttons, PlaybackControl, the song-changed handler, media-button broadcasts and the
 * notification's own buttons. They check that the screen, the foreground notification and the
 * static AppState all agree. Songs come from the local host's jamendo audio paths, whose lengths
 * setUp registers with ShadowMediaPlayer.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.fetch.SongEntry;
import config.AppState;
import util.PlaybackControl;

/** The player screen, MusicService and NotificationBroadcast, run together as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    static final String AUDIO = "http://localhost:8765/jamendo/audio/";
    Application app;
    Intent started;
    MusicPlayer player;
    MusicService service;
    ServiceController<MusicService> controller;

    @Before
    public void setUp() {
        TestSupport.startHost();
        app = RuntimeEnvironment.getApplication();
        // Only these four URLs get media info: 200500 ms long, with no preparation delay. Any
        // other URL, such as 999.mp3, has none, and the failing-song test relies on that.
        for (String id : new String[]{"101", "102", "103", "202"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(200500, 0));
        }
        // AppState is static and shared by screen and service, so every test starts with an empty
        // queue, index 0 and not paused.
        AppState.songList = new ArrayList<>();
        AppState.currentIndex = 0;
        AppState.paused = false;
    }

    /** Opens the player for City Rain, which plays. */
    void open() {
        open("202", "City Rain");
        assertTrue(TestSupport.idleUntil(() -> MusicService.mediaPlayer.isPlaying()));
    }

    /**
     * Opens the player for a song as SearchTracks' play item does, then runs the start it sent on
     * the test's one service.
     */
    void open(String id, String name) {
        Intent i = new Intent(app, MusicPlayer.class).putExtra("song", AUDIO + id + ".mp3").putExtra("name", name)
                .putExtra("image", "http://localhost:8765/img/night.png").putExtra("author", "The Quiet Hours")
                .putExtra("song_id", id).putExtra("url", "jamendo");
        player = Robolectric.buildActivity(MusicPlayer.class, i).setup().get();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null));
        started = shadowOf(app).getNextStartedService();
        // The controller is built once per test, so a second open delivers its start to the same
        // service instance; the song-switch test depends on this.
        if (controller == null) {
            controller = Robolectric.buildService(MusicService.class, started).create();
        }
        // withIntent comes first so onStartCommand sees this open's extras; startCommand passes no
        // flags and start id 1.
        service = controller.withIntent(started).startCommand(0, 1).get();
        // Waiting for loadTask to finish means preparation has run before any assertion reads the
        // player.
        assertTrue(TestSupport.idleUntil(() -> service.loadTask.getStatus() == AsyncTask.Status.FINISHED));
    }

    void serviceRunning() {
        // Lists MusicService as running in the shadow ActivityManager. Tests call this before the
        // back press and the delete broadcast, and only then check that the service was stopped.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Checks what the screen and the notification offer: the pause button while playing. */
    void assertPlaying(boolean playing, String song) {
        assertEquals(playing, MusicService.mediaPlayer.isPlaying());
        assertEquals(!playing, AppState.paused);
        // apply inflates the notification's RemoteViews into real views, so their text and button
        // visibility can be read like the screen's.
        View n = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals(song, text(n, R.id.textSongName));
        // Checks the same thing on both the activity window and the inflated notification: one
        // button of the play/pause pair is visible and the other is gone.
        for (View v : new View[]{player.getWindow().getDecorView(), n}) {
            assertEquals(playing ? View.VISIBLE : View.GONE, v.findViewById(R.id.btnPause).getVisibility());
            assertEquals(playing ? View.GONE : View.VISIBLE, v.findViewById(R.id.btnPlay).getVisibility());
        }
    }

    void assertSong(String id) {
        // Polls because the switch to a new song happens over later looper turns; it passes only
        // once the shadow player holds this URL and is playing.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(MusicService.mediaPlayer).getDataSource()
                .equals(DataSource.toDataSource(AUDIO + id + ".mp3")) && MusicService.mediaPlayer.isPlaying()));
    }

    ArrayList<SongEntry> songs(String... names) {
        ArrayList<SongEntry> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SongEntry s = new SongEntry();
            s.id = names[i];
            // The fields carry what the app reads from them here: id is the name shown, title is
            // the cover URL and artistName is the audio URL. Audio is numbered from 101 in list
            // order, so Open Window at index 1 plays 102.mp3.
            s.title = "http://localhost:8765/img/morning.png";
            s.artistName = AUDIO + (101 + i) + ".mp3";
            list.add(s);
        }
        return list;
    }

    @Test
    public void playerShowsSongPlaysSeeksDownloadsAndStopsOnBack() {
        open();
        assertEquals(AUDIO + "202.mp3", started.getStringExtra("song"));
        assertEquals("City Rain", started.getStringExtra("songname"));
        View root = player.getWindow().getDecorView();
        assertEquals("City Rain", text(root, R.id.textNowPlaying));
        assertEquals("The Quiet Hours", text(root, R.id.songs_artist_name));
        ImageView cover = player.findViewById(R.id.img);
        assertTrue(TestSupport.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 16));
        View play = player.findViewById(R.id.btnPlay), pause = player.findViewById(R.id.btnPause);
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        pause.performClick();
        assertFalse(MusicService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        SeekBar bar = player.findViewById(R.id.progressBar);
        // The screen shows a duration of 3:20, which is 200 whole seconds of the 200500 ms. Thirty
        // percent of 200 s gives the expected 60000 ms, rather than 60150.
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(60000, MusicService.mediaPlayer.getCurrentPosition());
        play.performClick();
        assertTrue(MusicService.mediaPlayer.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        // Advancing 20550 ms from 60000 ms reaches 80550 ms. That is shown as 1:20, and 80 of 200
        // seconds gives progress 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20550));
        assertEquals("1:20", text(root, R.id.textBufferDuration));
        assertEquals("3:20", text(root, R.id.textDuration));
        assertEquals(40, bar.getProgress());

        player.findViewById(R.id.download_btn).performClick();
        // The first download tap only asks for storage permission; grantStorage grants it and
        // starts the download.
        SearchTracksTest.grantStorage(player);
        File file = new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader/City Rain.mp3");
        // The dialog must exist and have closed, which marks the end of the download.
        assertTrue(TestSupport.idleUntil(() -> player.downloadDialog != null && !player.downloadDialog.isShowing()));
        assertEquals(4170, file.length());
        file.delete();
        // songUrl is static, so swapping it makes the next tap download a URL the host cannot
        // serve.
        MusicPlayer.songUrl = AUDIO + "999.mp3";
        SearchTracksTest.downloadFails(player, () -> player.findViewById(R.id.download_btn).performClick(), "City Rain");

        serviceRunning();
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceNotificationFollowsPlaybackHandlerAndSongChange() {
        open();
        assertEquals(1113, shadowOf(service).getLastForegroundNotificationId());
        assertPlaying(true, "City Rain");
        // PlaybackControl acts on the service's player; idling lets the posted work update the
        // notification before it is inspected.
        PlaybackControl.pause(player);
        idle();
        assertPlaying(false, "City Rain");
        PlaybackControl.play(player);
        idle();
        assertPlaying(true, "City Rain");

        AppState.songList = songs("Sunrise Walk", "Open Window", "Morning Light");
        AppState.currentIndex = 1;
        // With currentIndex at 1, an empty message to the handler makes the service load the
        // queue's second entry.
        AppState.songChangedHandler.sendMessage(AppState.songChangedHandler.obtainMessage());
        assertSong("102");
        assertEquals("Open Window", text(player.getWindow().getDecorView(), R.id.textNowPlaying));
        assertPlaying(true, "Open Window");
    }

    @Test
    public void songThatFailsStaysPausedAndAnotherPickedSongPlays() {
        // 999 is no song the player can prepare: it is not started and shows paused.
        open("999", "Lost Song");
        assertPlaying(false, "Lost Song");
        // After a failed prepare, no progress updater may stay posted on AppState.handler.
        assertFalse(AppState.handler.hasCallbacks(MusicPlayer.progressUpdater));
        // Playing City Rain in between means the next open follows a song that did prepare.
        open();
        // A song picked after another one prepared is loaded, not the earlier one resumed.
        open("101", "Sunrise Walk");
        assertSong("101");
        assertPlaying(true, "Sunrise Walk");
    }

    @Test
    public void broadcastTogglesWrapsAndDeletes() {
        AppState.songList = songs("Sunrise Walk", "Open Window", "Morning Light");
        open();
        serviceRunning();
        // Each key press flips the state. The expected playing flag is the paused flag read before
        // the press, so the first press pauses and the second resumes. The name expected is
        // Sunrise Walk, the queue's index 0, not City Rain.
        for (int key : new int[]{KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE}) {
            boolean paused = AppState.paused;
            send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertPlaying(paused, "Sunrise Walk");
        }
        AppState.currentIndex = 2;
        // Next from the last index, 2, wraps to 0 and plays 101.mp3; previous from 0 wraps back to
        // 2 and plays 103.mp3.
        send(new Intent("utilservice.next"));
        assertEquals(0, AppState.currentIndex);
        assertSong("101");
        send(new Intent("utilservice.previous"));
        assertEquals(2, AppState.currentIndex);
        assertSong("103");

        // The notification's own buttons send pause and play.
        View n = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        n.findViewById(R.id.btnPause).performClick();
        idle();
        assertPlaying(false, "Morning Light");
        n.findViewById(R.id.btnPlay).performClick();
        idle();
        assertPlaying(true, "Morning Light");

        send(new Intent("utilservice.delete"));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    void send(Intent intent) {
        // sendBroadcast only queues delivery on the main looper, so idling runs the receivers
        // before the caller asserts.
        app.sendBroadcast(intent);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
