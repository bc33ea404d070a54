/*
 * Turns media button presses and the service's notification actions into playback changes shared
 * through AppState. Play/pause keys and the play and pause actions go to PlaybackControl; next and
 * previous move AppState.currentIndex with wrap-around and message the service's
 * songChangedHandler; delete stops MusicService.
 */
package com.dalvodex.music.downloader.mp3songdownload.AudioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import util.PlaybackControl;
import util.ServiceUtils;

import config.AppState;

public class NotificationBroadcast extends BroadcastReceiver {
    public boolean serviceRunning;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(
                    Intent.EXTRA_KEY_EVENT);
            // Only key-down events act, so one press, which sends a down and an up event, toggles
            // playback once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                // The headset hook button behaves like play/pause, toggling on AppState.paused;
                // other key codes are ignored.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (AppState.paused) {
                        PlaybackControl.play(context);
                    } else {
                        PlaybackControl.pause(context);
                    }
                    break;
            }
        } else if (intent.getAction().equals(
                "utilservice.play")) {
            PlaybackControl.play(context);
        } else if (intent.getAction().equals(
                "utilservice.next")) {
            // The song change handler is installed by the running service, so next and previous
            // act only while it runs.
            if (ServiceUtils.isServiceRunning(MusicService.class.getName(), context)) {
                if (AppState.songList.size() > 0) {
                    // Wraps past the end: with three songs, index 2 becomes 0, and index 0 becomes
                    // 1.
                    AppState.currentIndex = AppState.currentIndex < AppState.songList.size() - 1
                            ? AppState.currentIndex + 1 : 0;
                    AppState.songChangedHandler.sendMessage(AppState.songChangedHandler.obtainMessage());
                }
                // Marked as playing even when the list is empty and the index is unchanged.
                AppState.paused = false;
            }
        } else if (intent.getAction().equals("utilservice.previous")) {
            if (ServiceUtils.isServiceRunning(MusicService.class.getName(), context)) {
                if (AppState.songList.size() > 0) {
                    // Wraps before the start: with three songs, index 0 becomes 3 - 1 = 2, and
                    // index 2 becomes 1.
                    AppState.currentIndex = (AppState.currentIndex > 0 ?
                            AppState.currentIndex : AppState.songList.size()) - 1;
                    AppState.songChangedHandler.sendMessage(AppState.songChangedHandler.obtainMessage());
                }
                AppState.paused = false;
            }
        } else if (intent.getAction().equals("utilservice.pause")) {
            PlaybackControl.pause(context);
        } else if (intent.getAction().equals("utilservice.delete")) {
            // The service is stopped only when it is found running.
            serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), context.getApplicationContext());
            if (serviceRunning) {
                Intent intentService = new Intent(context.getApplicationContext(), MusicService.class);
                context.stopService(intentService);
            }
        }


    }
}
