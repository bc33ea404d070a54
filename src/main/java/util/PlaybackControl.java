/*
 * Turns play and pause into messages that carry the matching command string resource and posts
 * them to AppState.playbackHandler. formatTime renders playback times for display.
 */
package util;

import android.content.Context;

import com.dalvodex.music.downloader.mp3songdownload.R;

import config.AppState;

/**
 * Sends play and pause to the running MusicService through its playback handler.
 */
public class PlaybackControl {

    public static void play(Context context) {
        send(context.getResources().getString(R.string.play));
    }

    public static void pause(Context context) {
        send(context.getResources().getString(R.string.pause));
    }

    static void send(String command) {
        if (AppState.playbackHandler != null) {
            AppState.playbackHandler.sendMessage(AppState.playbackHandler.obtainMessage(0, command));
        }
    }

    /**
     * Milliseconds as minutes and seconds: 61500 gives "1:01".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 60: 3725000 ms is 3725 s, printed as 62:05.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
