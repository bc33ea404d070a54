/*
 * Streams one song URL at a time through a shared static MediaPlayer and keeps a foreground
 * notification in step with it. onCreate builds the player, the loading dialog and listeners that
 * update the MusicPlayer screen. Each onStartCommand reads the song extras, then either hands the
 * URL to SongLoadTask, which resets and prepares the player off the main thread and starts it in
 * onPostExecute, or resumes the player it already prepared. The same call installs two AppState
 * handlers: one reloads after the current index changes, the other applies play and pause
 * messages. loadState and currentUrl together decide reload versus resume, and AppState.paused
 * decides which notification button shows.
 */
package com.dalvodex.music.downloader.mp3songdownload.AudioPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalvodex.music.downloader.mp3songdownload.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;

import util.ServiceUtils;

import config.AppState;

import app.fetch.SongEntry;

public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /**
     * Static, so it is reachable from other classes without a service reference; onDestroy
     * releases it and sets it to null, which the playback handler checks before use.
     */
    public static MediaPlayer mediaPlayer = null;
    public Notification notification;

    public AudioManager audioManager;

    /**
     * Used both as the id of the channel created on Android O and later and as the channel of
     * every notification builder.
     */
    public String channelId = "my_service";
    public String songUrl;
    /**
     * The URL last handed to loading or resuming; a start command compares it with songUrl to
     * choose between reload and resume.
     */
    public String currentUrl;
    /**
     * Sampled in onStartCommand and read again in onDestroy.
     */
    public boolean serviceRunning;

    /**
     * Each showNotification call passes this same id to startForeground, so the new notification
     * replaces the shown one instead of adding another.
     */
    public int notificationId = 1113;

    /**
     * 0 means the next start command loads currentUrl from scratch. 1 means the last prepare
     * succeeded, so a start command for the same song only resumes the existing player.
     */
    public int loadState = 0;
    /**
     * Filled in SongLoadTask with the bundled music icon and sent as remote control artwork.
     */
    public Bitmap albumArt;

    /**
     * Registers NotificationBroadcast as the media button receiver and, on the first successful
     * call, creates and registers a RemoteControlClient whose PendingIntent broadcasts
     * ACTION_MEDIA_BUTTON to that receiver. Any exception is swallowed, which can leave
     * remoteControlClient null; the playback handler and SongLoadTask check for that.
     */
    @SuppressLint("NewApi")
    public final void registerMediaButton() {
        Context context = getApplicationContext();
        BroadcastReceiver controlReceiver = new NotificationBroadcast();
        ComponentName name = new ComponentName(context, NotificationBroadcast.class.getName());
        mediaButtonReceiver = name;

        try {
            // Later calls reuse the existing client and only reset its transport flags.
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent minstance = new Intent(Intent.ACTION_MEDIA_BUTTON);
                minstance.setComponent(this.mediaButtonReceiver);
                PendingIntent mpending = PendingIntent.getBroadcast(
                        this, 0, minstance, 0);
                remoteControlClient = new RemoteControlClient(mpending);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }

            MediaController mc = new MediaController(this);

            // Flags we handle
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_STOP);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Set to true in onCreate; when true the expanded notification gets the same layout and
     * receives the same button and text updates as the normal one.
     */
    public static boolean useBigView;

    public ComponentName mediaButtonReceiver;
    public RemoteControlClient remoteControlClient;

    /**
     * Set to true in onCreate; gates media button registration and the remote control playback
     * state updates.
     */
    public static boolean remoteControlEnabled;
    public String songName;

    /**
     * Rebuilds the whole notification from the current AppState and hands it to startForeground,
     * so each call both refreshes the content and keeps the service in the foreground.
     */
    @SuppressLint("NewApi")
    public final void showNotification() {

        try {
            // The title comes from the list entry at AppState.currentIndex, overriding the start
            // intent's name; if the index is out of range, songName keeps its previous value.
            songName = AppState.songList.get(AppState.currentIndex).id;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder;
        // On API 21 and later the builder also gets a colour and a title; older builds get only
        // the icon and text.
        if (Build.VERSION.SDK_INT >= 21) {

            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            builder.setColor(Color.RED);
            builder.setContentTitle("Mp3 Downloader");
            builder.setChannelId(channelId);
            builder.setContentText(songName);

            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {

            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            builder.setSmallIcon(R.drawable.music_icon);
            builder.setContentText(songName);

        }
        // The custom view's play and pause buttons send utilservice.play / utilservice.pause to
        // NotificationBroadcast.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_player);
        views.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(this, 0,
                new Intent("utilservice.play").setClass(this, NotificationBroadcast.class), 0));
        views.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(this, 1,
                new Intent("utilservice.pause").setClass(this, NotificationBroadcast.class), 0));
        builder.setCustomContentView(views);
        if (useBigView) {
            builder.setCustomBigContentView(views);
        }

        // The custom views are edited after build() because the following calls change the
        // RemoteViews held by the built notification.
        notification = builder.build();

        try {
            if (useBigView) {
                notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt,
                        R.drawable.music_icon);
            }
            notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.music_icon);
            if (useBigView) {
                notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.music_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Exactly one of the two buttons shows: paused true shows btnPlay and hides btnPause,
        // paused false does the reverse.
        if (AppState.paused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            if (useBigView) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }
        } else {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            if (useBigView) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            }
        }

        notification.contentView.setTextViewText(R.id.textSongName, songName);
        if (useBigView) {
            notification.bigContentView.setTextViewText(R.id.textSongName, songName);
        }

        // An ongoing notification cannot be swiped away by the user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(notificationId, notification);
    }

    /**
     * Shows the loading dialog when the player starts buffering and hides it when buffering ends;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadingDialog.show();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                break;
        }
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        mediaPlayer = new MediaPlayer();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Created on the thread running onCreate and shared through AppState;
        // MusicPlayer.progressUpdater is posted to it, and completion and onDestroy remove it.
        AppState.handler = new Handler();

        useBigView = true;

        remoteControlEnabled = true;

        timer = new Timer();
        // The dialog is built on MusicPlayer.appContext rather than on the service context, so
        // that field must already hold a context when the service is created.
        loadingDialog = new ProgressDialog(MusicPlayer.appContext);
        loadingDialog.setMessage("Song is Loading Please Wait...");
        loadingDialog.setCancelable(false);

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        // Completion only resets the progress bar, shows the play button and stops progress
        // callbacks; it does not move to another song.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer _mediaPlayer) {
                MusicPlayer.progressBar.setProgress(0);
                MusicPlayer.playButton.setVisibility(View.VISIBLE);
                MusicPlayer.pauseButton.setVisibility(View.GONE);
                AppState.handler.removeCallbacks(MusicPlayer.progressUpdater);
            }
        });
        super.onCreate();
    }

    static {
        new Handler();
    }

    public SongLoadTask loadTask;
    /**
     * Shown in onPreExecute and on buffering start, and dismissed on buffering end, in
     * onPostExecute and in onDestroy.
     */
    public ProgressDialog loadingDialog;
    /**
     * Only created here and cancelled in onDestroy.
     */
    public Timer timer;


    /**
     * The whole body runs inside one try, so any exception, for instance a null intent when a
     * sticky restart delivers none, is printed and START_STICKY is still returned.
     */
    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public int onStartCommand(Intent intent, int flag, int startId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence channelName = "my_channel";

                    String channelDescription = "notification channel";
                    int channelImportance = NotificationManager.IMPORTANCE_HIGH;
                    // Creating a channel whose id already exists does not add a second one, so
                    // running this on every start command is harmless.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
                    notificationChannel.setDescription(channelDescription);

                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            } else
                channelId = "my_service";

            serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());
            new WeakReference<>(MusicPlayer.bufferDurationView);
            new WeakReference<>(MusicPlayer.progressBar);

            // The cached list is loaded from storage only while it is still empty.
            if (AppState.cachedList.size() <= 0) {
                AppState.cachedList = ServiceUtils.loadSongs(getApplicationContext());
            }

            if (remoteControlEnabled)
                registerMediaButton();

            // The start intent must carry the URL under "song"; "songname" is optional and may
            // leave songName null.
            songUrl = (String) intent.getExtras().get("song");
            songName = (String) intent.getExtras().get("songname");

            registerMediaButton();

            // Another song is loaded anew; with loadState 1 the same song, already prepared, is
            // only resumed.
            if (currentUrl != null && !currentUrl.equals(songUrl))
                loadState = 0;
            currentUrl = songUrl;
            // On the very first start currentUrl is null, loadState is still 0, and the song is
            // loaded.
            if (loadState == 0) {
                loadTask = new SongLoadTask();
                loadTask.execute(currentUrl);//worker task
                System.out.println("Song url from Service " + currentUrl);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    MusicPlayer.startProgressUpdates();
                }
            }
            // Called after the load or resume decision so the notification reflects the current
            // paused state.
            showNotification();

            // Replaced on every start command. NotificationBroadcast sends it a message after
            // changing AppState.currentIndex; an entry whose artistName contains "jamendo"
            // supplies the new URL, otherwise currentUrl stays as it was before a fresh load
            // starts.
            AppState.songChangedHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    SongEntry currentSongEntry = AppState.songList.get(AppState.currentIndex);
                    if (currentSongEntry.artistName.contains("jamendo"))
                        currentUrl = currentSongEntry.artistName;

                    refreshNotification(MusicService.this);
                    try {
                        loadTask = new SongLoadTask();
                        loadTask.execute(currentUrl);//worker task
                        MusicPlayer.updateCurrentSong();
                        MusicPlayer.updateButtonVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // Receives a text in msg.obj and matches it, ignoring case, against the play and pause
            // strings; any other text changes nothing but still redraws the notification.
            AppState.playbackHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    String message = (String) msg.obj;

                    // After onDestroy the player is null, so late messages return here without
                    // acting.
                    if (mediaPlayer == null)
                        return false;

                    {

                        if (message.equalsIgnoreCase(getResources().getString(R.string.play))) {
                            AppState.paused = false;
                            // remoteControlClient is null when registerMediaButton failed.
                            if (remoteControlEnabled && remoteControlClient != null)
                                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                            mediaPlayer.start();
                        } else if (message.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                            AppState.paused = true;
                            if (remoteControlEnabled && remoteControlClient != null)
                                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                            mediaPlayer.pause();
                        }
                    }
                    // Redrawn after each message so the visible button follows AppState.paused.
                    showNotification();
                    try {
                        MusicPlayer.updateButtonVisibility();
                    } catch (Exception e) {
                    }
                    Log.d("TAG", "TAG Pressed: " + message);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Lets anonymous handler code refresh the notification through an explicit service reference.
     */
    public static void refreshNotification(MusicService musicService) {
        musicService.showNotification();
    }

    /**
     * Audio focus changes are ignored, so playback neither pauses nor ducks when another app takes
     * focus.
     */
    @Override
    public void onAudioFocusChange(int focusState) {
    }

    /**
     * Returning null means clients cannot bind; the service is driven only by start intents and
     * AppState handlers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The player is released and nulled so later handler messages see null and return early. The
     * media buttons, remote controls, audio focus, loading dialog, progress updates and timer go
     * with it.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (remoteControlClient != null)
            audioManager.unregisterRemoteControlClient(remoteControlClient);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.abandonAudioFocus(this);
        loadingDialog.dismiss();
        AppState.handler.removeCallbacks(MusicPlayer.progressUpdater);
        timer.cancel();
        if (serviceRunning)
            stopService(new Intent(getApplicationContext(), MusicService.class));

        super.onDestroy();
    }

    /**
     * The percent is written unchanged as the bar's secondary progress, e.g. 40 percent buffered
     * gives a secondary progress of 40.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //Invoked indicating buffering status of
        //a media resource being streamed over the network.
        MusicPlayer.progressBar.setSecondaryProgress(percent);
        System.out.println("I am in buffering");
        System.out.println(percent);
    }

    /**
     * Prepares the player for one URL on a background thread and reports whether preparation
     * succeeded.
     */
    public class SongLoadTask extends AsyncTask<String, Integer, Boolean> {


        /**
         * Only the first argument is used as the data source.
         */
        @Override
        public Boolean doInBackground(String... songList) {

            // Remote control metadata, the audio focus request and the playing state are pushed
            // only when no song name is known and a remote control client exists.
            if (songName == null && remoteControlEnabled) {
                if (remoteControlClient != null) {
                    RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
                    editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, AppState.songList.get(AppState.currentIndex).id);

                    albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.music_icon);
                    editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, albumArt);
                    editor.apply();

                    audioManager.requestAudioFocus(MusicService.this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                    remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                }
            }

            // Starts as true and becomes false on any of the four caught exceptions, so a bad URL
            // or I/O failure yields false.
            Boolean prepared = true;
            try {

                // Return the player to idle so a new data source can be set
                mediaPlayer.reset();
                //set the data source
                mediaPlayer.setDataSource(songList[0]);
                // prepare() blocks until the stream is ready, which is why loading runs outside
                // the main thread.
                mediaPlayer.prepare();
                System.out.println("I am here 1");
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }

            return prepared;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On success the next start command for the same song resumes instead of reloading; on
            // failure it reloads, and the song that could not be prepared is shown paused.
            loadState = result ? 1 : 0;
            // Success starts playback and the progress updates immediately.
            if (MusicService.this != null && mediaPlayer != null && result) {
                mediaPlayer.start();
                MusicPlayer.startProgressUpdates();
            } else if (mediaPlayer != null) {
                AppState.paused = true;
                showNotification();
                MusicPlayer.updateButtonVisibility();
            }
        }

        /**
         * Runs on the main thread before the background work, so the loading dialog is up while
         * prepare() blocks.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

}
