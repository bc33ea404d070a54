/*
 * Process-wide static state that screens, the music service and its receivers read and write
 * directly. Nothing here synchronizes or resets these fields, so the last writer wins and the
 * lists live until the process ends.
 */
package config;

import android.os.Handler;

import java.util.ArrayList;

import app.fetch.ArtistEntry;
import app.fetch.SongEntry;

/**
 * State shared by the screens, the music service and its receivers.
 */
public class AppState {
    /** Search results, one ArtistEntry a row. */
    public static ArrayList<ArtistEntry> entries = new ArrayList<>();
    /** The listed tracks the player and the notification step through. */
    public static ArrayList<SongEntry> songList = new ArrayList<>();
    /** The device's audio files, loaded once by MusicService. */
    public static ArrayList<SongEntry> cachedList = new ArrayList<>();
    public static int currentIndex;
    public static int position;
    public static int selectedPosition;
    public static boolean paused;
    /** Set by MusicService; drives the player screen's progress updates. */
    public static Handler handler;
    /**
     * PlaybackControl posts play and pause commands here; while it is null, those commands are
     * dropped.
     */
    public static Handler playbackHandler;
    public static Handler songChangedHandler;
}
