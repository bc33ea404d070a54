/*
 * Shows the tracks of one album or artist, picked by intent extras, from one of two sources
 * ("server1" or "server2"), and lets the user play or download each track. onCreate builds
 * requestUrl from string resources and the extras, then LoadTracksTask runs loadTracks on a worker
 * thread. loadTracks starts a fetch thread on a MusicResponseParser, spins until its loading flag
 * clears, and copies the results into parallel lists; updateDisplay then turns those lists into
 * SongEntry objects in the shared AppState.songList that the adapter shows. The popup from
 * showTrackMenu drives playback and downloads; for "server1" both first fetch song details from a
 * second URL, and downloads wait for storage permission. requestUrl, trackFetcher and the parallel
 * lists are shared and rewritten by each step, so the steps rely on this order.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicService;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;
import java.util.ArrayList;

import util.ServiceUtils;

import config.ApiConstants;
import config.AppState;

import app.ads.DismissProgressTask;
import app.ads.TracksListingBannerAdListener;
import app.ads.TracksListingInterstitialListener;
import app.ads.TracksListingRefreshTask;
import app.ads.TracksListingTask;

import app.fetch.AlbumTracksFetchTask;
import app.fetch.ArtistTracksFetchTask;
import app.fetch.JamendoTracksFetchTask;
import app.fetch.SongDetailFetchTask;
import app.fetch.SongEntry;
import app.fetch.MusicResponseParser;

import app.ui.adapter.TracksListingAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import de.hdodenhof.circleimageview.CircleImageView;

@SuppressLint("InlinedApi")
public class TracksListing extends AppCompatActivity implements ApiConstants {

    /**
     * Set to this in updateDisplay and handed to the adapter; null until the first list load
     * finishes.
     */
    public TracksListing activity = null;
    public ListView trackList;
    public TextView categoryText;
    public TextView totalSongsView;
    /**
     * Filled for "server2" with one entry per track, each holding the first artist name of the
     * fetch result, so it lines up by index with songTitles.
     */
    public ArrayList<String> artistNames = new ArrayList<String>();
    /**
     * Copied from the static MusicResponseParser.resultCount after each fetch; it bounds every
     * loop over the parallel lists.
     */
    public int trackCount;
    public String artistName;
    public String coverImage;
    public String coverUrl = null;
    /**
     * For "server2", the audio URL of each track, at the same index as its title in songTitles.
     */
    public ArrayList<String> downloadIds = new ArrayList<String>();
    /**
     * For "server2", one entry per track, each set to the first image URL of the fetch result.
     */
    public ArrayList<String> imageUrls = new ArrayList<String>();
    public TracksListingAdapter trackAdapter;
    public String listType;
    public String categoryName = null;
    public ProgressDialog loadingDialog;
    public ImageView emptyImage;
    /**
     * Replaced by every fetch; its loading flag is the handshake between the fetch thread and the
     * thread that waits on it.
     */
    public MusicResponseParser trackFetcher;
    public Intent intent;
    /**
     * Written by FetchSongUrlTask and read in its onPostExecute to start the download.
     */
    public static String downloadUrl;
    public String requestUrl;
    public String serverName = null;
    /**
     * For "server1", the id of each track, at the same index as its title in songTitles; the
     * song-detail URL is built from it.
     */
    public ArrayList<String> songIds = new ArrayList<String>();
    public ArrayList<String> songTitles = new ArrayList<String>();

    public static String currentSongName;
    /**
     * Holds a song id for "server1", but for "server2" downloads it holds the audio URL, which
     * DownloadSongTask fetches directly.
     */
    public static String currentSongId;
    /**
     * Reset to 0 after each download finishes.
     */
    public static int downloadPercent;
    /**
     * The audio URL handed to MusicPlayer in the "song" extra.
     */
    public String songLink;
    public ProgressDialog downloadDialog;
    public boolean serviceRunning;
    public CircleImageView albumImage;

    public InterstitialAd interstitialAd;
    public ProgressDialog adDialog;

    /**
     * super.onBackPressed() is not called here; finish() closes the screen with the exit
     * transition.
     */
    @Override
    public void onBackPressed() {
        AppCleaner.clean();
        finish();
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

    /**
     * The "type" extra ("albums" or "artists") and the "server" extra are dereferenced without
     * null checks, so both must be present. The ad dialog, the interstitial and the native banner
     * are started first; the track list loads last.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({ "NewApi", "WrongConstant" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tracksdisplay_xml);

        adDialog = new ProgressDialog(TracksListing.this, R.style.FbAdDialogStyle);
        adDialog.setMessage("Loading Ads..");
        adDialog.show();
        // The Handler is created on the main thread, so DismissProgressTask runs on it about 5
        // seconds later.
        new Handler().postDelayed(new DismissProgressTask(TracksListing.this), 5000);
        adDialog.setCancelable(false);

        interstitialAd = new InterstitialAd(TracksListing.this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new TracksListingInterstitialListener(TracksListing.this));
        interstitialAd.loadAd();

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        // A one-element array gives the banner listener a mutable slot it shares with this method.
        LinearLayout[] adView = new LinearLayout[1];

        NativeBannerAd nativeBannerAd = new NativeBannerAd(TracksListing.this, getString(R.string.fb_banner_native));
        nativeBannerAd.setAdListener(new TracksListingBannerAdListener(TracksListing.this, nativeBannerAd, adView, nativeAdLayout));
        nativeBannerAd.loadAd();

        // The "songid" extra is the album or artist id that "server1" URLs end with; "cat_name" is
        // the display name that "server2" URLs query by.
        intent = getIntent();
        String itemId = intent.getStringExtra("songid");
        listType = intent.getStringExtra("type");
        categoryName = intent.getStringExtra("cat_name");
        coverUrl = intent.getStringExtra("image");
        serverName = intent.getStringExtra("server");

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        emptyImage = (ImageView) findViewById(R.id.notrack_imgview);
        categoryText = (TextView) findViewById(R.id.category_name);
        totalSongsView = (TextView) findViewById(R.id.tv_songs);
        this.albumImage = (CircleImageView) this.findViewById(R.id.img_track);
        emptyImage.setVisibility(View.INVISIBLE);

        // The cover from the intent is shown at once; for "server2" updateDisplay later replaces
        // it with the first track's image.
        RequestCreator imgRequest = Picasso.get().load(coverUrl);
        imgRequest.placeholder(R.drawable.music_icon);
        imgRequest.error(R.drawable.music_icon);
        imgRequest.into(albumImage, null);

        // Without a network requestUrl is not built here, and LoadTracksTask only shows the
        // no-internet toast.
        if (isNetworkAvailable()) {
            if (listType.equals("albums")) {
                // The two server checks use contains and are independent, so a value containing
                // both markers would run both blocks.
                if (serverName.contains("server1")) {
                    try{
                        // The template's fixed placeholder fragment is swapped for the real host
                        // fragment; on failure requestUrl keeps its previous value.
                        String urlTemplate = getResources().getString(R.string.xia_album);
                        requestUrl = urlTemplate.replace("mpi.miasm", "api.xiami");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The album id is appended straight onto the end of the template URL.
                    requestUrl = requestUrl + itemId;
                    categoryText.setText("Album: " + categoryName);
                }
                if (serverName.contains("server2")) {
                    // The name is percent-encoded as a query value, so "Blue Sky" becomes
                    // "Blue%20Sky" and "R&B" becomes "R%26B".
                    String albumTitleForUrl = Uri.encode(categoryName);
                    // setJamendoBaseUrl overwrites requestUrl, so it must run before the endpoint
                    // and parameters are appended.
                    setJamendoBaseUrl();
                    requestUrl = requestUrl + getResources().getString(R.string.jam_album_tracks) + ApiConstants.JAMENDO_PARAMS;
                    // The query asks for up to 100 results, filtered by the encoded name.
                    requestUrl = requestUrl + "&format=jsonpretty&limit=100&name=" + albumTitleForUrl;
                    categoryText.setText("Album: " + categoryName);
                }
            }
            if (listType.equals("artists")) {
                if (serverName.contains("server1")) {
                    try{
                        String urlTemplate = getResources().getString(R.string.xia_artist);
                        requestUrl = urlTemplate.replace("mpi.miasm", "api.xiami");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    requestUrl = requestUrl + itemId;
                    categoryText.setText("Artist: " + categoryName);
                }
                if (serverName.contains("server2")) {
                    String artistNameForUrl = Uri.encode(categoryName);
                    setJamendoBaseUrl();
                    // Same layout as the album URL: base, artist-tracks endpoint, shared
                    // parameters, then format, limit and the encoded artist name.
                    requestUrl = requestUrl + getResources().getString(R.string.jam_artist_tracks) + ApiConstants.JAMENDO_PARAMS;
                    requestUrl = requestUrl + "&format=jsonpretty&limit=100&name=" + artistNameForUrl;
                    categoryText.setText("Artist: " + categoryName);
                }
            }
        }

        // permitAll drops StrictMode checks for the main thread, so network calls made there do
        // not throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Started after requestUrl and serverName are set, since loadTracks reads both on the
        // worker thread.
        new LoadTracksTask().execute();
    }

    /**
     * onPreExecute shows the loading dialog on the main thread, doInBackground fetches, and
     * onPostExecute fills the list. All exceptions are caught in doInBackground, so onPostExecute
     * still runs after a failed fetch.
     */
    public class LoadTracksTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                if(isNetworkAvailable()){
                    loadTracks();
                }
                else {
                    // A toast needs the main thread; this one runs on the task's worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs even when nothing was fetched; updateDisplay shows the empty image through its
            // catch blocks in that case.
            updateDisplay();
            dismissLoadingDialog(TracksListing.this);
        }
    }

    /**
     * Runs on the main thread after LoadTracksTask. The adapter is bound to AppState.songList,
     * which loadTracks cleared, and entries are appended afterwards. When no fetch ran (no
     * network), trackFetcher is still null, the wait throws NullPointerException, and the catch
     * shows the empty image.
     */
    protected void updateDisplay() {
        try{
            activity = this;
            Resources appResources = getResources();
            trackList = (ListView) findViewById(R.id.list);
            trackAdapter = new TracksListingAdapter(activity, AppState.songList, appResources);
            trackList.setAdapter(trackAdapter);
            // wait until the fetch thread has finished
            while (trackFetcher.loading);
            // MusicResponseParser.resultCount is static, so it holds the count from whichever fetch finished
            // last.
            trackCount = MusicResponseParser.resultCount;
            // With zero results the list is hidden and the empty image shown, but the count label
            // is still set, to 0.
            if (trackCount == 0) {
                emptyImage.setVisibility(View.VISIBLE);
                trackList.setVisibility(View.INVISIBLE);
                totalSongsView.setText("Total Songs:  " + trackCount);
            } else {
                emptyImage.setVisibility(View.INVISIBLE);
                trackList.setVisibility(View.VISIBLE);
                totalSongsView.setText("Total Songs:  " + trackCount);
                // "server1" entries get no audio link. They share the cover from the intent, and the
                // category name serves as their subtitle.
                if (serverName.contains("server1")) {
                    // songTitles must hold at least trackCount items; a shorter list throws
                    // IndexOutOfBoundsException, which is caught and shows the empty image over
                    // whatever was added.
                    for (int i = 0; i < trackCount; i++) {
                        SongEntry newTrack = new SongEntry();
                        String songId = songIds.get(i);
                        newTrack.id = songTitles.get(i);
                        newTrack.url = categoryName;
                        newTrack.title = coverUrl;
                        AppState.songList.add(newTrack);
                    }
                }
                if (serverName.contains("server2")) {
                    // imageUrls holds the same URL at every index, so index 0 is the list's cover.
                    RequestCreator imgRequest = Picasso.get().load(imageUrls.get(0));
                    imgRequest.placeholder(R.drawable.music_icon);
                    imgRequest.error(R.drawable.music_icon);
                    imgRequest.into(albumImage, null);
                    // The same index i is read from four parallel lists, so all four must hold at
                    // least trackCount items.
                    for (int i = 0; i < trackCount; i++) {
                        SongEntry newTrack = new SongEntry();
                        newTrack.artistName = downloadIds.get(i);
                        newTrack.id = songTitles.get(i);
                        newTrack.url = artistNames.get(i);
                        newTrack.title = imageUrls.get(i);
                        AppState.songList.add(newTrack);
                    }
                }
                // The adapter was attached before the entries were added.
                trackAdapter.notifyDataSetChanged();
            }
        } catch (IndexOutOfBoundsException e) {
            emptyImage.setVisibility(View.VISIBLE);
            e.printStackTrace();
        } catch (NullPointerException e) {
            emptyImage.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Static and takes the activity, so tasks can call it; it does nothing when the dialog is null
     * or not showing.
     */
    public static  void dismissLoadingDialog(TracksListing activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * Runs on LoadTracksTask's worker thread and blocks it until the fetch thread finishes. The
     * shared song list is cleared first so updateDisplay appends to an empty list.
     */
    @SuppressLint("NewApi")
    public void loadTracks() {
        AppState.songList.clear();
        if (serverName.contains("server1")) {
            songTitles.clear();
            songIds.clear();
            trackFetcher = new MusicResponseParser(requestUrl);
            if (listType.equals("albums")) {
                // The flag is set before the thread starts, so the spin loop below cannot pass
                // before the fetch has begun.
                trackFetcher.loading = true;
                Thread loadThread = new Thread(new AlbumTracksFetchTask(trackFetcher));
                loadThread.setPriority(Thread.MAX_PRIORITY);
                loadThread.start();
                while (trackFetcher.loading);
                // The parser's titles and ids lists must hold at least resultCount items, or the
                // copy loop throws into doInBackground's catch.
                trackCount = MusicResponseParser.resultCount;
                for (int i = 0; i < trackCount; i++) {
                    songTitles.add(trackFetcher.titles.get(i));
                    songIds.add(trackFetcher.ids.get(i));
                }
            }
            if (listType.equals("artists")) {

                trackFetcher.loading = true;
                Thread loadThread = new Thread(new ArtistTracksFetchTask(trackFetcher));
                loadThread.setPriority(Thread.MAX_PRIORITY);
                loadThread.start();
                while (trackFetcher.loading);
                trackCount = MusicResponseParser.resultCount;
                for (int i = 0; i < trackCount; i++) {
                    songTitles.add(trackFetcher.titles.get(i));
                    songIds.add(trackFetcher.ids.get(i));
                }
            }
        }
        // One fetch task serves both list types for "server2"; only the copy loops below differ by
        // type, and they are identical.
        if (serverName.contains("server2")) {
            songTitles.clear();
            imageUrls.clear();
            downloadIds.clear();

            trackFetcher = new MusicResponseParser(requestUrl);
            trackFetcher.loading = true;
            Thread loadThread = new Thread(new JamendoTracksFetchTask(trackFetcher));
            loadThread.setPriority(Thread.MAX_PRIORITY);
            loadThread.start();
            while (trackFetcher.loading);
            trackCount = MusicResponseParser.resultCount;
            if (listType.equals("albums")) {
                for (int i = 0; i < trackCount; i++) {
                    songTitles.add(trackFetcher.titles.get(i));
                    downloadIds.add(trackFetcher.audioUrls.get(i));
                    // Every track gets the first image and the first artist name of the result;
                    // with 3 tracks, imageUrls becomes [img0, img0, img0].
                    imageUrls.add(trackFetcher.imageUrls.get(0));
                    artistNames.add(trackFetcher.artistNames.get(0));
                }
            }
            if (listType.equals("artists")) {
                for (int i = 0; i < trackCount; i++) {
                    songTitles.add(trackFetcher.titles.get(i));
                    downloadIds.add(trackFetcher.audioUrls.get(i));
                    imageUrls.add(trackFetcher.imageUrls.get(0));
                    artistNames.add(trackFetcher.artistNames.get(0));
                }
            }
        }
    }

    /**
     * The ad reference is dropped and a showing loading dialog is dismissed before the activity
     * goes away, so the dialog's window is not left attached to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("Override")
    public void showTrackMenu(final int position, ImageView trackMenu) {
        PopupMenu albumMenu = new PopupMenu(this, trackMenu);
        MenuInflater inflater = albumMenu.getMenuInflater();
        inflater.inflate(R.menu.album_artist_menu, albumMenu.getMenu());
        albumMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.play:
                        AppState.position = position;
                        // The player, its notification and next/previous go on from this track.
                        AppState.currentIndex = position;
                        if (serverName.contains("server1")) {
                            currentSongId = songIds.get(AppState.position);
                            currentSongName = songTitles.get(AppState.position);
                            if (isNetworkAvailable()) {
                                // requestUrl is reused: it is replaced by the song-detail
                                // template, and the song id is appended.
                                setSongDetailUrl(TracksListing.this);
                                requestUrl = requestUrl + currentSongId;
                                // executeOnExecutor runs the task on the thread pool instead of
                                // the default serial executor, so it does not queue behind other
                                // AsyncTasks.
                                new PlaySongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        if (serverName.contains("server2")) {
                            // "server2" already has the audio URL from the list load, so playback
                            // starts without a detail fetch.
                            songLink = downloadIds.get(AppState.position);
                            currentSongName = songTitles.get(AppState.position);
                            artistName = artistNames.get(AppState.position);
                            coverImage = imageUrls.get(AppState.position);
                            Intent j = new Intent(TracksListing.this, MusicPlayer.class);
                            j.putExtra("song", songLink);
                            j.putExtra("name", currentSongName);
                            j.putExtra("image", coverImage);
                            j.putExtra("url", "jamendo");
                            j.putExtra("author", artistName);
                            startActivity(j);
                            overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        break;
                    case R.id.download:
                        AppState.position = position;
                        if (serverName.contains("server1")) {
                            currentSongName = songTitles.get(AppState.position);
                            // Saved before the permission check, so onRequestPermissionsResult can
                            // start this download with the same song.
                            currentSongId = songIds.get(AppState.position);

                            // requestPermissions() returns at once; the download starts in
                            // onRequestPermissionsResult once the user grants it.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                                    // break only leaves the switch; the click is still reported as
                                    // handled.
                                    break;
                                }
                            }
                            if (isNetworkAvailable()) {
                                setSongDetailUrl(TracksListing.this);
                                requestUrl = requestUrl + currentSongId;
                                new FetchSongUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        if (serverName.contains("server2")) {
                            currentSongName = songTitles.get(AppState.position);
                            currentSongId = downloadIds.get(AppState.position);

                            if (Build.VERSION.SDK_INT >= 23) {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                                    break;
                                }
                            }
                            if (isNetworkAvailable()) {
                                // The audio URL is passed as the only element of the String[] that
                                // DownloadSongTask reads.
                                new DownloadSongTask().execute(new String[]{currentSongId});
                            } else {
                                Toast toast = Toast.makeText(TracksListing.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }

                        break;

                }
                // Every item, including any not listed in the switch, is reported as handled.
                return true;
            }
        });
        albumMenu.show();
    }

    /**
     * Static and writes into the given activity's requestUrl; callers append the song id
     * afterwards. If the resource lookup fails, requestUrl keeps its previous value.
     */
    public static void setSongDetailUrl(TracksListing settings) {
        try {
            String urlTemplate = settings.getResources().getString(R.string.xia_songdetail);

            String globalLink = "api.xiami";
            settings.requestUrl = urlTemplate.replace("mpi.miasm", globalLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the playable URL, cover and artist for the "server1" song at AppState.position,
     * then opens MusicPlayer from onPostExecute on the main thread.
     */
    public class PlaySongTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                trackFetcher = new MusicResponseParser(requestUrl);
                trackFetcher.loading = true;
                Thread loadThread = new Thread(new SongDetailFetchTask(trackFetcher));
                loadThread.setPriority(Thread.MAX_PRIORITY);
                loadThread.start();
                while (trackFetcher.loading);
                // These fields are read in onPostExecute after the worker thread finishes.
                songLink = trackFetcher.listenUrl;
                coverImage = trackFetcher.logoUrl;
                artistName = trackFetcher.artistName;
                currentSongId = songIds.get(AppState.position);
                // Any running MusicService is stopped here, so MusicPlayer starts with none
                // running.
                serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());
                if (serviceRunning) {
                    stopService(new Intent(getApplicationContext(), MusicService.class));
                }
            } catch (Exception e) {
                runOnUiThread(new TracksListingRefreshTask(this));
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (isNetworkAvailable()) {
                dismissLoadingDialog(TracksListing.this);
                // An empty link means the detail fetch returned no playable URL, so a toast is
                // shown instead of the player.
                if (songLink.isEmpty()) {
                    Toast.makeText(TracksListing.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
                } else {
                    Intent j = new Intent(TracksListing.this, MusicPlayer.class);
                    j.putExtra("song", songLink);
                    j.putExtra("name", currentSongName);
                    j.putExtra("image", coverImage);
                    j.putExtra("url", "jamendo");
                    j.putExtra("author", artistName);
                    j.putExtra("song_id", currentSongId);
                    startActivity(j);
                    overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                }
            }
        }
    }

    /**
     * Called from both the main thread and worker threads; it is true only when an active network
     * exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The first step of a "server1" download: it resolves the song's URL, then starts
     * DownloadSongTask from onPostExecute.
     */
    public class FetchSongUrlTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        public Object doInBackground(Object... arg0) {
            try {
                trackFetcher = new MusicResponseParser(requestUrl);
                trackFetcher.loading = true;
                Thread loadThread = new Thread(new SongDetailFetchTask(trackFetcher));
                loadThread.setPriority(Thread.MAX_PRIORITY);
                loadThread.start();
                while (trackFetcher.loading);
                downloadUrl = trackFetcher.listenUrl;
            } catch (Exception ex) {
                runOnUiThread(new TracksListingTask(this));
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissLoadingDialog(TracksListing.this);
            if (downloadUrl.isEmpty()) {
                Toast.makeText(TracksListing.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
            } else {
                // Started from onPostExecute, so the second task is created and executed on the
                // main thread.
                new DownloadSongTask().execute(new String[]{downloadUrl});
            }
        }
    }

    /**
     * Takes a String[] whose first element is the file URL, saves it as an mp3 named after
     * currentSongName, and reports progress as a percentage string.
     */
    public class DownloadSongTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            downloadDialog = new ProgressDialog(TracksListing.this);
            downloadDialog.setMessage(getResources().getString(R.string.downloading) + ":  " + currentSongName);
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL; the maximum of 100 matches the
            // percentages published below.
            downloadDialog.setProgressStyle(1);
            downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            downloadDialog.setMax(100);
            downloadDialog.setProgress(0);
        }

        @Override
        public Object doInBackground(Object... arg0) {
            BufferedInputStream bis = null;
            FileOutputStream output = null;
            File saveFile = null;
            try {
                // Callers pass a String[] to the Object... parameter; since a String[] is already
                // an Object[], it arrives as arg0 itself and the cast holds.
                URL url = new URL(((String[]) arg0)[0]);
                URLConnection ucon = url.openConnection();
                ucon.connect();
                // getContentLength returns -1 when the server sends no length.
                int lengthOfFile = ucon.getContentLength();
                bis = new BufferedInputStream(ucon.getInputStream());
                // Files go into a folder at the root of external storage; mkdirs does nothing if
                // it already exists.
                File sdDir = Environment.getExternalStorageDirectory();
                File dir = new File(sdDir, "Mp3MusicDownloader");
                dir.mkdirs();
                // keep only the letters and digits of any script in the file name
                String fileName = Normalizer.normalize(currentSongName, Normalizer.Form.NFD);
                // NFD splits accented letters into a base letter plus a mark, and the mark becomes
                // a space, so "Café!" becomes "Cafe  " and the file is "Cafe  .mp3". Two songs
                // with the same cleaned name write to the same file, and FileOutputStream
                // overwrites it.
                fileName = fileName.replaceAll("[^\\p{L}\\p{N}]", " ");
                saveFile = new File(String.valueOf(dir) + "/" + fileName + ".mp3");
                output = new FileOutputStream(saveFile);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = bis.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += (long) count;
                    // The product is taken in long before dividing, so small chunks do not
                    // truncate to 0 and large files do not overflow int. For example, 512000 of
                    // 2048000 bytes gives 100 * 512000 / 2048000 = 25. Without a content length
                    // (-1) there is no percentage to show.
                    if (lengthOfFile > 0) {
                        publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) lengthOfFile)))});
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                // The finally block still closes both streams before the file is returned, and a
                // non-null result tells onPostExecute the download worked.
                return saveFile;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                try {
                    if (output != null) output.close();
                    if (bis != null) bis.close();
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

        @Override
        public void onProgressUpdate(Object... progress) {
            // Turns the published percentage string back into an int for the dialog.
            downloadDialog.setProgress(Integer.parseInt(((String[]) progress)[0]));
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            downloadDialog.dismiss();
            TracksListing.downloadPercent = 0;
            // A null result comes from the failure path of doInBackground.
            if (result == null) {
                Toast.makeText(TracksListing.this, getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the "server2" base URL into requestUrl, replacing the template's placeholder
     * fragment; callers append the endpoint and parameters after it.
     */
    public final void setJamendoBaseUrl() {
        try {
            String urlTemplate = getResources().getString(R.string.jam_base_url);
            String globalLink = "api.jamendo";

            requestUrl = urlTemplate.replace("mpi.miasm", globalLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(int dialogType) {
        switch (dialogType) {
            case 0:
                downloadDialog = new ProgressDialog(TracksListing.this);
                downloadDialog.setMessage("Downloading Song Please Be Patience....Downloading Depend on your Internet Speed ");
                downloadDialog.setProgressStyle(1);
                downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return this.downloadDialog;
            default:
                return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String
            permissions[], int[] grantResults) {
        // The download reuses currentSongId from showTrackMenu: a song id for "server1", which
        // goes through FetchSongUrlTask first, and the audio URL for "server2", which downloads
        // directly. An interrupted request delivers an empty grantResults array, which is treated
        // as a denial.
        switch (requestCode) {
            // Code 100 matches the requests made in showTrackMenu. A grant starts the download
            // that asked for it; a denial starts nothing.
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (serverName.contains("server1")) {
                        setSongDetailUrl(TracksListing.this);
                        requestUrl = requestUrl + currentSongId;
                        new FetchSongUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    if (serverName.contains("server2")) {
                        new DownloadSongTask().execute(new String[]{currentSongId});
                    }
                } else {
                }
                return;
            }
        }
    }
}
