/*
 * Plays one song through MusicService while showing its title, artist, cover art and a seek bar,
 * and can save the song file to external storage. onCreate reads the song's extras from the
 * launching Intent into static fields, then bindViews fills the static view fields and
 * initControls wires them, so that order is required. StartServiceTask starts MusicService when it
 * is not already running. Once posted, progressUpdater rereads MusicService.mediaPlayer every 100
 * ms on AppState.handler to refresh the times and the seek bar, and the seek listener stops and
 * restarts that loop. DownloadTask streams songUrl to a file while a horizontal progress dialog
 * shows the percentage.
 */
package com.dalvodex.music.downloader.mp3songdownload.AudioPlayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.music.downloader.mp3songdownload.R;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;

import app.ads.DelayedAdRunnable;
import app.ads.InterstitialAdCallback;
import app.ads.NativeBannerAdCallback;
import util.PlaybackControl;
import util.ServiceUtils;

import config.AppState;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Views and song data live in static fields so that static methods such as updateCurrentSong and
 * updateButtonVisibility can reach them without an instance. Each onCreate overwrites them, so
 * they refer to the most recently created player.
 */
public class MusicPlayer extends Activity
        implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set to the activity itself in onCreate.
     */
    public static Context appContext;
    public static String authorName;
    public static TextView artistNameView;
    public static TextView bufferDurationView;
    public static ImageView coverImage;
    public static ImageView coverImageOne;
    public static int downloadState;
    public static TextView durationView;
    public static String imageUrl;
    public static ProgressDialog loadingDialog;
    public static TextView nowPlayingView;
    public static ImageButton pauseButton,
            playButton;
    public static SeekBar progressBar;
    public static String songName;
    public static String songUrl;
    /**
     * Holds "nourl" until onCreate replaces it with the "url" extra. bindViews hides the download
     * button when the value contains "local".
     */
    public static String streamUrl = "nourl";
    public static Runnable progressUpdater;

    /**
     * Dismisses the dialog only when it exists and is showing, so a second call, or a call before
     * onCreate created it, does nothing. The argument is not read.
     */
    public static void dismissLoadingDialog(MusicPlayer player)
    {
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Refreshes the title, artist and both cover images from AppState for the entry at
     * AppState.currentIndex. It is static, so it needs bindViews to have filled the view fields
     * first.
     */
    public static void updateCurrentSong()
    {
        try
        {
            // The shown name is the id field of the current AppState.songList entry. An index out
            // of range throws, and the catch then skips the rest of this first block.
            nowPlayingView.setText(AppState.songList.get(AppState.currentIndex).id);
            artistNameView.setText(authorName);
            // "noimagefound" selects the bundled music_play drawable. Placeholder and error use
            // the same drawable, so a failed network load still shows it.
            if (imageUrl.contains("noimagefound"))
            {
                RequestCreator request = Picasso.get().load(R.drawable.music_play);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImage, null);
            }
            else
            {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImage, null);
            }
            if (imageUrl.contains("noimagefound"))
            {
                RequestCreator request = Picasso.get().load(R.drawable.music_play);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImageOne, null);
            }
            else
            {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImageOne, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This block has its own catch, so it runs even when the first one failed. It replaces the
        // static imageUrl with the title field of the current entry and loads both covers again
        // from that value.
        try
        {
            imageUrl = AppState.songList.get(AppState.currentIndex).title;
            if (imageUrl.contains("noimagefound"))
            {
                RequestCreator request = Picasso.get().load(R.drawable.music_play);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImage, null);
            }
            else
            {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImage, null);
            }
            if (imageUrl.contains("noimagefound"))
            {
                RequestCreator request = Picasso.get().load(R.drawable.music_play);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImageOne, null);
            }
            else
            {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImageOne, null);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    public ImageView downloadButton;
    public Intent intent;
    public boolean serviceRunning;

    public ProgressDialog downloadDialog;
    public ProgressDialog adDialog;
    public InterstitialAd interstitialAd;

    static {
        // Each run updates both time labels and the seek bar, then posts itself again 100 ms
        // later. The repost is the last step in the try, so any exception, for example from a null
        // mediaPlayer, ends the loop until something posts it again.
        progressUpdater = new Runnable() {
            public void run() {
                double elapsedTime;
                double totalTime;
                double percentageDouble;
                try {
                    long totalDuration = MusicService.mediaPlayer.getDuration();
                    long currentDuration = MusicService.mediaPlayer.getCurrentPosition();
                    PlaybackControl.formatTime(currentDuration);
                    PlaybackControl.formatTime(totalDuration);
                    durationView.setText(PlaybackControl.formatTime(totalDuration));
                    bufferDurationView.setText(PlaybackControl.formatTime(currentDuration));
                    // Both times are cut to whole seconds by long division before the ratio is
                    // taken. For example, 61500 ms of 200500 ms gives 61 / 200 = 30.5, shown as
                    // 30.
                    elapsedTime = (int) (currentDuration / 1000);
                    totalTime = (int) (totalDuration / 1000);

                    // If both times are under one second, 0.0 / 0.0 is NaN, and intValue turns NaN
                    // into 0.
                    percentageDouble = ((elapsedTime / totalTime) * 100);

                    int percentageInt = Double.valueOf(percentageDouble).intValue();

                    progressBar.setProgress(percentageInt);
                    AppState.handler.postDelayed(this, 100L);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Requires bindViews to have run and loadingDialog to exist, because it writes to the bound
     * views and StartServiceTask.onPreExecute shows that dialog.
     */
    public final void initControls() {
        progressBar.setOnSeekBarChangeListener(this);
        nowPlayingView.setText(songName);
        artistNameView.setText(authorName);
        String ccUrl = getResources().getString(R.string.ccurl);
        String url = "CC Licence:" + ccUrl;
        SpannableString content = new SpannableString(url);
        // The underline starts at index 11, the length of "CC Licence:", so only the URL part is
        // underlined.
        content.setSpan(new UnderlineSpan(), 11, content.length(), 0);
        RequestCreator coverRequest;
        if (this.imageUrl.contains("noimagefound")) {
            coverRequest = Picasso.get().load(R.drawable.music_play);
        } else {
            coverRequest = Picasso.get().load(this.imageUrl);
        }
        coverRequest.placeholder(R.drawable.music_play);
        coverRequest.error(R.drawable.music_play);
        coverRequest.into(this.coverImage, null);
        RequestCreator coverOneRequest;
        if (this.imageUrl.contains("noimagefound")) {
            coverOneRequest = Picasso.get().load(R.drawable.music_play);
        } else {
            coverOneRequest = Picasso.get().load(this.imageUrl);
        }
        coverOneRequest.placeholder(R.drawable.music_play);
        coverOneRequest.error(R.drawable.music_play);
        coverOneRequest.into(this.coverImageOne, null);

        // StartServiceTask decides on the UI thread, in onPostExecute, whether MusicService must
        // be started with this song.
        new StartServiceTask().execute(new String[0]);

        this.pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The player is paused only when it is playing, but the buttons swap in either
                // case.
                if (MusicService.mediaPlayer.isPlaying()) {
                    MusicService.mediaPlayer.pause();
                }
                MusicPlayer.playButton.setVisibility(View.VISIBLE);
                MusicPlayer.pauseButton.setVisibility(View.GONE);
            }
        });

        this.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // start is called whatever the player's current state.
                MusicService.mediaPlayer.start();
                MusicPlayer.playButton.setVisibility(View.GONE);
                MusicPlayer.pauseButton.setVisibility(View.VISIBLE);
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                final MusicPlayer player = MusicPlayer.this;
                // Runtime permission requests exist only from Android 6.0 (M). On older versions
                // the permission declared for the app is enough, so the check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && player.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Request code 100 is the one onRequestPermissionsResult switches on. The
                    // request is asynchronous; the download starts there once the user grants it.
                    player.requestPermissions(permissions, 100);
                    return;
                }

                ConnectivityManager connectivityManager = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // The download starts only when there is an active, connected network. Otherwise a
                // centred toast shows the no-internet text.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    new DownloadTask().execute(new String[]{songUrl});
                    return;
                }

                Toast toast = Toast.makeText(player, player.getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Shows the ad-loading dialog and starts the ad loads, then stores this song's extras and sets
     * up the player screen.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.audio_player);

        {
            adDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
            adDialog.setMessage("Loading Ads..");
            adDialog.show();

            // After 5000 ms the activity is handed to DelayedAdRunnable. The dialog cannot be
            // cancelled by the user in the meantime.
            new Handler().postDelayed(new DelayedAdRunnable(this), 5000L);

            adDialog.setCancelable(false);

            interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
            interstitialAd.setAdListener(new InterstitialAdCallback(this));
            interstitialAd.loadAd();

            NativeAdLayout nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

            LinearLayout[] adView = new LinearLayout[1];

            NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));

            nativeBannerAd.setAdListener(new NativeBannerAdCallback(this, nativeBannerAd, adView, nativeAdLayout));

            nativeBannerAd.loadAd();
        }
        appContext = this;
        try
        {
            // The dialog must be created before initControls, because
            // StartServiceTask.onPreExecute calls show on it.
            MusicPlayer.loadingDialog = new ProgressDialog(this);
            MusicPlayer.loadingDialog.setMessage("Loading...");
            this.intent = getIntent();
            // The extras go into static fields. A missing extra gives null; for example, a missing
            // "image" makes imageUrl.contains throw in initControls, and the catch below absorbs
            // it, skipping the rest of the setup.
            this.songUrl = this.intent.getStringExtra("song");
            this.songName = this.intent.getStringExtra("name");
            this.imageUrl = this.intent.getStringExtra("image");
            this.streamUrl = this.intent.getStringExtra("url");
            this.authorName = this.intent.getStringExtra("author");
            this.intent.getStringExtra("song_id");
            bindViews();
            initControls();
            return;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog when it is still showing and drops the interstitial reference
     * before the activity goes away.
     */
    public void onDestroy()
    {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        super.onDestroy();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    /**
     * Only request code 100, which comes from the download button, is handled. An empty
     * grantResults or a denial starts nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            default:
                return;
            case 100:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    new DownloadTask().execute(new String[]{songUrl});
                }
                break;
        }
    }

    public void onResume()
    {
        super.onResume();
        try
        {
            // The screen is refreshed from AppState only when MusicService is already running. The
            // buttons always follow AppState.paused.
            this.serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());
            if (this.serviceRunning) {
                updateCurrentSong();
            }
            updateButtonVisibility();
            return;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops the periodic updates so the loop does not move the thumb while the user drags it.
     */
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        try
        {
            AppState.handler.removeCallbacks(progressUpdater);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int seekPositionMs;
        try
        {
            AppState.handler.removeCallbacks(progressUpdater);
            int progress = seekBar.getProgress();
            int durationMs = MusicService.mediaPlayer.getDuration();
            double fraction = progress / 100.0D;
            double durationSeconds = durationMs / 1000;
            double seekSeconds = durationSeconds * fraction;
            // Progress is turned into whole seconds before it becomes milliseconds, so seeks land
            // on a second boundary. For example, progress 30 with a duration of 200500 ms gives
            // 200 s × 0.30 = 60.0, then 60000 ms. The cast applies to seekSeconds before the
            // multiplication.
            seekPositionMs = (int)seekSeconds * 1000;
            MusicService.mediaPlayer.seekTo(seekPositionMs);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            // A null player returns here before the updater is posted again, so the bar stays
            // frozen until updates are restarted.
            return;
        }
        try
        {
            // Restarts the 100 ms update loop from the new position.
            AppState.handler.postDelayed(progressUpdater, 100L);
        }
        catch (Exception e1)
        {
        }
        try
        {
            // What 0 carries the seek target in milliseconds.
            AppState.handler.sendMessage(AppState.handler.obtainMessage(0, Integer.valueOf(seekPositionMs)));
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of the play and pause buttons according to AppState.paused. It reads the
     * static button fields, so bindViews must have run.
     */
    @SuppressLint({"WrongConstant"})
    public static void updateButtonVisibility() {
        if (AppState.paused) {
            MusicPlayer.pauseButton.setVisibility(View.GONE);
            MusicPlayer.playButton.setVisibility(View.VISIBLE);
        } else {
            MusicPlayer.pauseButton.setVisibility(View.VISIBLE);
            MusicPlayer.playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call posts the runnable once more. Because every run reposts itself, a call made while
     * the loop is already active adds a second chain.
     */
    public static void startProgressUpdates() {
        try {
            AppState.handler.postDelayed(progressUpdater, 100);
            return;
        } catch (Exception e) { }
    }

    /**
     * Leaving the foreground pauses playback, and the play button is shown so playback can be
     * resumed by hand on return.
     */
    public void onPause()
    {
        super.onPause();
        if (MusicService.mediaPlayer.isPlaying()) {
            MusicService.mediaPlayer.pause();
        }
        this.playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * When MusicService is running it is stopped, so playback ends once the player is left.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());
        if (this.serviceRunning) {
            stopService(new Intent(getApplicationContext(), MusicService.class));
        }

        super.onBackPressed();
        // Sets the exit animation pair for closing the activity.
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

    /**
     * Fills the static view fields from the audio_player layout and shows the download button only
     * for songs whose streamUrl does not contain "local". A null streamUrl throws after every view
     * is bound, and the button then keeps its layout visibility.
     */
    @SuppressLint("WrongConstant")
    public final void bindViews()

    {
        try
        {
            this.downloadButton=((ImageView)findViewById(R.id.download_btn));
            this.pauseButton = (ImageButton) findViewById(R.id.btnPause);
            this.coverImage = (ImageView) findViewById(R.id.img);
            this.coverImageOne = (ImageView) findViewById(R.id.songs_cover_one);
            this.playButton = (ImageButton) findViewById(R.id.btnPlay);
            this.nowPlayingView = (TextView) findViewById(R.id.textNowPlaying);
            this.artistNameView = (TextView) findViewById(R.id.songs_artist_name);
            this.progressBar  = (SeekBar) findViewById(R.id.progressBar);
            this.bufferDurationView =(TextView)findViewById(R.id.textBufferDuration);
            this.durationView = (TextView) findViewById(R.id.textDuration);
            if ((this.streamUrl.equals("local")) || (this.streamUrl.contains("local")))
            {
                this.downloadButton.setVisibility(View.INVISIBLE);
                return;
            }
            this.downloadButton.setVisibility(View.VISIBLE);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows loadingDialog, checks off the UI thread whether MusicService is running, then starts
     * the service with this song if needed and reloads the covers.
     */
    public class StartServiceTask extends AsyncTask<String, Integer, Boolean>
    {
        public StartServiceTask() {}

        public Boolean doInBackground(String... params)
        {
            try
            {
                AppState.paused = false;
                // The result goes into the outer serviceRunning field rather than the return
                // value, which is always null. onPostExecute reads that field.
                serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());
            }
            catch (Exception e)
            {
                // A failed check is reported on the UI thread, and serviceRunning keeps its
                // earlier value.
                runOnUiThread(new ServiceCheckErrorRunnable(this));
            }
            return null;
        }

        public void onPostExecute(Boolean result)
        {
            MusicPlayer.dismissLoadingDialog(MusicPlayer.this);
            // The service is started only when it is not already running, so a running service
            // keeps its current song.
            if (!serviceRunning)
            {
                Intent serviceIntent = new Intent(getApplicationContext(), MusicService.class);
                // MusicService receives the stream URL as "song" and the display name as
                // "songname".
                serviceIntent.putExtra("song", songUrl);
                serviceIntent.putExtra("songname", songName);
                System.out.println("Song url from Music player " + songUrl);
                startService(serviceIntent);
            }
            if (imageUrl.contains("noimagefound"))
            {
                RequestCreator request = Picasso.get().load(R.drawable.music_play);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImage, null);
            }
            else
            {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImage, null);
            }
            if (imageUrl.contains("noimagefound"))
            {
                RequestCreator request = Picasso.get().load(R.drawable.music_play);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImageOne, null);
            }
            else
            {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.placeholder(R.drawable.music_play);
                request.error(R.drawable.music_play);
                request.into(coverImageOne, null);
            }
        }

        public void onPreExecute()
        {
            super.onPreExecute();
            MusicPlayer.loadingDialog.show();
        }
    }
    /**
     * Saves one song to the Mp3MusicDownloader folder on external storage. It returns the saved
     * file's path, or null on any failure, and onPostExecute tells the two cases apart.
     */
    public class DownloadTask extends AsyncTask<String, String, String>
    {
        public String doInBackground(String... param)
        {
            long total;
            int count;
            BufferedInputStream input = null;
            FileOutputStream output = null;
            File saveFile = null;
            try {

                // Both callers pass songUrl as the only argument.
                URL url = new URL(param[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // This one connection gives both the length and the data. getContentLength is -1
                // when the server sends no length.
                int fileLength = connection.getContentLength();
                input = new BufferedInputStream(connection.getInputStream());
                // mkdirs creates the folder when it is missing; its result is not checked, so a
                // folder that cannot be created makes the FileOutputStream fail.
                File downloadDir = new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader");

                downloadDir.mkdirs();
                total = 0L;

                // Decompose accented characters and replace everything but letters and digits with spaces
                String name = Normalizer.normalize(songName, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{N}]", " ");

                // Names differing only in symbols map to the same file and overwrite it. "Café
                // 2" becomes "Cafe  2", because the combining accent turns into a space.
                saveFile = new File(downloadDir + "/" + name + ".mp3");
                output = new FileOutputStream(saveFile);
                // The data is copied 1024 bytes at a time.
                byte tmpData[] = new byte[1024];

                while (true) {
                    count = input.read(tmpData);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Percentage of bytes received so far. For example, 256000 of 512000 bytes
                    // publishes "50". It is sent as a String because the task's progress type is
                    // String. Without a length there is no percentage to show.
                    if (fileLength > 0) {
                        publishProgress(new String[]{"" + (int) (100L * total / fileLength)});
                    }
                    output.write(tmpData, 0, count);
                }
                output.flush();
                return saveFile.getPath();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // The finally block closes both streams on success and on failure. On failure this
                // happens before the partial file is deleted.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a failed download gets here: its partial file is removed.
            if (saveFile != null) {
                saveFile.delete();
            }
            return null;
        }

        public void onPostExecute(String result) {
            // downloadDialog always exists here, because onPreExecute creates it.
            downloadDialog.dismiss();
            // A null result is a failed download, which the user is told of.
            downloadState = 0;
            if (result == null) {
                Toast.makeText(MusicPlayer.this, getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            }
        }
        public void onPreExecute(){
            super.onPreExecute();
            downloadDialog = new ProgressDialog(MusicPlayer.this);
            downloadDialog.setMessage(getResources().getString(R.string.downloading)+":  "+MusicPlayer.this.songName);
            // A horizontal bar, so a percentage is shown.
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            // With a maximum of 100, each published percentage maps directly onto the bar.
            downloadDialog.setMax(100);
            downloadDialog.setProgress(0);
        }
        public void onProgressUpdate(String... progress){
            // The values come from doInBackground and are always decimal integer strings.
            MusicPlayer.this.downloadDialog.setProgress(Integer.parseInt(progress[0]));

        }
    }
}
