/*
 * Searches one of two music servers for tracks, lists the matches, and offers a menu on each row
 * to open the artist or album, download the track or play it. The launching intent's "server"
 * extra, tested with contains for "server1" or "server2", picks the URL format, the fetch task and
 * which parallel lists get filled. A search click builds searchUrl and runs SearchLoadTask. Its
 * background step calls loadSearchResults to fill eight parallel lists index by index, and its UI
 * step turns them into AppState.entries rows behind a SearchTracksAdapter. showItemMenu reads the
 * same lists by row position and passes the song name and URL to DownloadTrackTask through static
 * fields, which also carry them across a storage permission request.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.adapter.SearchTracksAdapter;

import config.ApiConstants;
import config.AppState;

import app.fetch.TrackSearchFetchTask;
import app.fetch.SongSearchFetchTask;
import app.fetch.MusicResponseParser;
import app.fetch.ArtistEntry;

import app.ads.SearchTracksBannerAdListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;
import java.util.ArrayList;

/**
 * The song fields below are static, so they outlive this instance and are shared by every
 * SearchTracks; whichever menu action sets them last wins.
 */
public class SearchTracks extends AppCompatActivity {

    /**
     * Set by showItemMenu: the song id for play, or the artist id for the server1 artist action.
     */
    public static String currentSongId;
    /**
     * Title of the row last chosen to play or download; DownloadTrackTask builds both its dialog
     * message and the saved file name from it.
     */
    public static String currentSongName;
    /**
     * Audio URL for play and download. The server1 album action stores the album id here instead,
     * but a download sets this field again before reading it.
     */
    public static String currentSongUrl;

    /**
     * Reset to 0 whenever a download finishes.
     */
    public static int downloadProgress;

    public InterstitialAd interstitialAd;

    /**
     * Value of the "server" intent extra, set once in onCreate; every branch in this class tests
     * it with contains.
     */
    public String serverName;
    /**
     * Non-cancelable spinner, shown from a search's onPreExecute until its onPostExecute.
     */
    public ProgressDialog loadingDialog;
    public SearchTracksAdapter resultAdapter;
    public Intent launchIntent;
    public ListView resultList;
    public String searchUrl;
    public ImageButton searchButton;
    /**
     * Number of rows to list. It is set from the loader after a fetch, lowered for server1 by the
     * http filter, and set to 0 when offline; 0 shows the no-track image.
     */
    public int resultCount;
    /**
     * A new parser is made for each search; the wait loop in loadSearchResults spins while its
     * loading flag stays true.
     */
    public MusicResponseParser searchLoader;
    public ImageView noTrackImage;
    public String currentAuthor;
    public String currentImage;
    public ProgressDialog downloadDialog;
    /**
     * Null until the first search finishes, when onPostExecute points it at this activity to build
     * the adapter.
     */
    public SearchTracks activity;

    /**
     * Parallel lists: index i of each list describes the same track, and row i of the adapter is
     * built from index i. For server2 only names, URLs, images, artist names, album names and ids
     * are filled; artistIds and albumIds stay empty because serverName never changes for the
     * activity.
     */
    public ArrayList<String> albumNames;
    public ArrayList<String> albumIds;
    public ArrayList<String> artistNames;
    public ArrayList<String> artistIds;
    public ArrayList<String> imageUrls;
    public ArrayList<String> songIds;
    public ArrayList<String> songNames;
    public ArrayList<String> songUrls;

    /**
     * Creates all eight lists up front, so the clear calls in loadSearchResults and the get calls
     * in showItemMenu always work on real lists.
     */
    public SearchTracks() {
        new Handler();
        this.activity = null;
        this.albumIds = new ArrayList<>();
        this.albumNames = new ArrayList<>();
        this.artistIds = new ArrayList<>();
        this.artistNames = new ArrayList<>();
        this.imageUrls = new ArrayList<>();
        this.songIds = new ArrayList<>();
        this.songNames = new ArrayList<>();
        this.songUrls = new ArrayList<>();
    }

    /**
     * Runs on the SearchLoadTask background thread. It gives AppState.entries a new list first, so
     * the list built afterwards holds only this search, while the rows on screen keep reading the
     * old one until onPostExecute sets the new adapter.
     */
    public void loadSearchResults() {
        AppState.entries = new ArrayList<>();
        // server1 path: all eight lists are cleared, so indexes restart at 0 for this search.
        if (this.serverName.contains("server1")) {
            this.songNames.clear();
            this.imageUrls.clear();
            this.songUrls.clear();
            this.artistNames.clear();
            this.artistIds.clear();
            this.albumIds.clear();
            this.albumNames.clear();
            this.songIds.clear();

            // Each search gets a fresh parser, and loading is set true before the thread starts,
            // so the wait loop below cannot see a stale false and exit early.
            this.searchLoader = new MusicResponseParser(this.searchUrl);
            this.searchLoader.loading = true;
            Thread fetchThread = new Thread(new SongSearchFetchTask(this.searchLoader));
            fetchThread.setPriority(Thread.MAX_PRIORITY);
            fetchThread.start();
            // Busy-wait until the fetch task clears the loading flag
            while (this.searchLoader.loading) {

            }
            // The count comes from a static field on MusicResponseParser, not from the instance.
            // Every per-index list on the loader must hold at least this many items.
            this.resultCount = MusicResponseParser.resultCount;
            for (int i = 0; i < this.resultCount; i++) {
                // Keeps only entries whose audio URL contains "http". A skipped entry is left out
                // of all eight lists at once, which keeps their indexes aligned.
                if (this.searchLoader.audioUrls.get(i).contains("http")) {
                    this.songNames.add(this.searchLoader.titles.get(i));
                    this.songUrls.add(this.searchLoader.audioUrls.get(i));
                    this.imageUrls.add(this.searchLoader.imageUrls.get(i));
                    this.songIds.add(this.searchLoader.ids.get(i));
                    this.artistNames.add(this.searchLoader.artistNames.get(i));
                    this.artistIds.add(this.searchLoader.artistIds.get(i));
                    this.albumIds.add(this.searchLoader.albumIds.get(i));
                    this.albumNames.add(this.searchLoader.albumNames.get(i));
                }
            }


            // Recounts after filtering: with 10 fetched and 3 lacking "http", resultCount becomes
            // 7, which matches the list sizes that onPostExecute iterates.
            this.resultCount = this.songNames.size();
        }
        // server2 path: six lists are cleared; artistIds and albumIds are neither cleared nor
        // filled.
        if (this.serverName.contains("server2")) {
            this.songNames.clear();
            this.imageUrls.clear();
            this.songUrls.clear();
            this.artistNames.clear();
            this.albumNames.clear();
            this.songIds.clear();

            this.searchLoader = new MusicResponseParser(this.searchUrl);
            this.searchLoader.loading = true;
            Thread fetchThread = new Thread(new TrackSearchFetchTask(this.searchLoader));
            fetchThread.setPriority(Thread.MAX_PRIORITY);
            fetchThread.start();
            while (this.searchLoader.loading) {

            }
            this.resultCount = MusicResponseParser.resultCount;
            // There is no http filter here, so resultCount stays the fetched count and every item
            // is copied.
            for (int j = 0; j < this.resultCount; j++) {
                this.songNames.add(this.searchLoader.titles.get(j));
                this.songUrls.add(this.searchLoader.audioUrls.get(j));
                this.imageUrls.add(this.searchLoader.imageUrls.get(j));
                this.artistNames.add(this.searchLoader.artistNames.get(j));
                this.albumNames.add(this.searchLoader.albumNames.get(j));
                this.songIds.add(this.searchLoader.ids.get(j));
            }


        }
    }

    /**
     * Calls AppCleaner.release before finish, then replaces the default exit animation with a
     * left-to-right pair.
     */
    public void onBackPressed() {

        AppCleaner.release();
        finish();
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

    /**
     * Locks the screen to portrait, loads the native banner ad, reads the server choice and wires
     * the search button; no search runs until that button is clicked.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.custom_listview);

        NativeAdLayout nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        // One-element array handed to the ad listener as a holder for the ad view.
        LinearLayout[] adView = new LinearLayout[1];
        NativeBannerAd nativeBannerAd = new NativeBannerAd(
                this, getString(R.string.fb_banner_native));
        NativeAdListener nativeAdListener = new SearchTracksBannerAdListener(this, nativeBannerAd, adView, nativeAdLayout);

        // Set the listener
        nativeBannerAd.setAdListener(nativeAdListener);
        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();


        this.searchButton = (ImageButton) findViewById(R.id.search);

        this.launchIntent = getIntent();
        // Callers must pass the "server" extra, because every later branch calls contains on this
        // value.
        this.serverName = this.launchIntent.getStringExtra("server");
        this.serverName.contains("server1");

        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.setCancelable(false);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        final AutoCompleteTextView edittext = (AutoCompleteTextView) findViewById(R.id.autoComplete);


        // Search click: checks the network first, then the query, then builds searchUrl for the
        // chosen server and starts SearchLoadTask.
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String query;
                Toast toast;
                if (SearchTracks.this.isNetworkAvailable()) {
                    query = edittext.getText().toString();
                    // An empty query falls through to the emptysearch toast below, shown at the
                    // default position; only the offline toast is centered.
                    if (!query.isEmpty()) {
                        // The query is percent-encoded, so "red hot" becomes "red%20hot" and "&",
                        // "#" or "+" stay part of it.
                        query = Uri.encode(query);
                        if (SearchTracks.this.serverName.contains("server1")) {

                            try {
                                // The endpoint comes from a string resource with one fixed
                                // substring replaced. The encoded query is appended directly after
                                // it, so the resource has to end where the query belongs.
                                SearchTracks.this.searchUrl = SearchTracks.this.getResources().getString(R.string.xia_search);
                                SearchTracks.this.searchUrl = SearchTracks.this.searchUrl.replace("mpi.miasm", "api.xiami");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            SearchTracks.this.searchUrl = SearchTracks.this.searchUrl + query;
                            // Runs the search off the UI thread, then hides the keyboard using the
                            // button's window token.
                            new SearchLoadTask().execute(new String[0]);
                            ((InputMethodManager) SearchTracks.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchTracks.this.searchButton.getWindowToken(), 0);
                        }
                        if (SearchTracks.this.serverName.contains("server2")) {

                            try {
                                SearchTracks.this.searchUrl = SearchTracks.this.getResources().getString(R.string.jam_base_url);
                                SearchTracks.this.searchUrl = SearchTracks.this.searchUrl.replace("mpi.miasm", "api.jamendo");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            // server2 URL: base, tracks path, ApiConstants.clientId, then fixed
                            // parameters for pretty JSON with limit=100, and finally the search
                            // term.
                            SearchTracks.this.searchUrl = SearchTracks.this.searchUrl + SearchTracks.this.getResources().getString(R.string.jam_tracks_url) + ApiConstants.clientId + "&format=jsonpretty&limit=100&search=" + query;
                            new SearchLoadTask().execute(new String[0]);
                            ((InputMethodManager) SearchTracks.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchTracks.this.searchButton.getWindowToken(), 0);
                            return;
                        }
                        // Both server branches end by returning, so toast.show below is reached
                        // only for an empty query or no network.
                        return;
                    }
                    toast = Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.emptysearch), Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });

        // Stays hidden until a search finishes with no results.
        this.noTrackImage = (ImageView) findViewById(R.id.notrack_imgview);
        this.noTrackImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Shows the loading dialog, runs loadSearchResults in the background, then rebuilds the list
     * on the UI thread.
     */
    public class SearchLoadTask extends AsyncTask<String, Void, Object> {
        SearchLoadTask() {
        }

        /**
         * Every exception is swallowed and null is returned, so onPostExecute still runs and
         * dismisses the loading dialog.
         */
        public Object doInBackground(String... params) {
            try {
                if (SearchTracks.this.isNetworkAvailable()) {
                    SearchTracks.this.loadSearchResults();
                } else {
                    // The lists still hold the last search: nothing is listed from them.
                    SearchTracks.this.resultCount = 0;
                    // A toast has to be shown from the UI thread, so this background method posts
                    // it with runOnUiThread.
                    SearchTracks.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }

            } catch (Exception ex) {
            }
            return null;
        }

        public void onPreExecute() {
            super.onPreExecute();
            SearchTracks.this.loadingDialog.show();
        }

        public void onPostExecute(Object result) {

            SearchTracks listenerContext;

            SearchTracks.this.activity = SearchTracks.this;
            Resources res = SearchTracks.this.getResources();
            // Looked up on every search; setAdapter replaces the previous search's rows.
            SearchTracks.this.resultList = (ListView) SearchTracks.this.findViewById(R.id.list);

            // The adapter is built over AppState.entries, the list that loadSearchResults just
            // replaced; the loops below add to that same list after setAdapter.
            SearchTracks.this.resultAdapter = new SearchTracksAdapter(SearchTracks.this.activity, AppState.entries, res);

            SearchTracks.this.resultList.setAdapter(SearchTracks.this.resultAdapter);

            listenerContext = SearchTracks.this;

            // A zero count shows the no-track image and hides the list. INVISIBLE keeps the
            // layout space.
            if (listenerContext.resultCount == 0) {
                listenerContext.noTrackImage.setVisibility(View.VISIBLE);
                listenerContext.resultList.setVisibility(View.INVISIBLE);
            } else {
                listenerContext.noTrackImage.setVisibility(View.INVISIBLE);
                listenerContext.resultList.setVisibility(View.VISIBLE);
                try {
                    if (listenerContext.serverName.contains("server1")) {
                        // Entries are added in list order, so row i of the adapter matches index i
                        // of the parallel lists that showItemMenu reads. Only the title, publisher
                        // and album art go into the ArtistEntry.
                        for (int i = 0; i < listenerContext.resultCount; i++) {
                            final ArtistEntry track = new ArtistEntry();
                            String url = listenerContext.songUrls.get(i);
                            // Field mapping as the code stands: url takes the song title, name
                            // takes the artist name, and id takes the image URL.
                            track.url = listenerContext.songNames.get(i);
                            String songId = listenerContext.songIds.get(i);
                            track.name = listenerContext.artistNames.get(i);
                            String artistId = listenerContext.artistIds.get(i);
                            String albumId = listenerContext.albumIds.get(i);
                            String albumName = listenerContext.albumNames.get(i);
                            track.id = listenerContext.imageUrls.get(i);
                            AppState.entries.add(track);
                        }
                    }
                    if (listenerContext.serverName.contains("server2")) {
                        // Same mapping as server1, without the artist and album ids, which server2
                        // does not fill.
                        for (int i = 0; i < listenerContext.resultCount; i++) {
                            final ArtistEntry track = new ArtistEntry();
                            String url = listenerContext.songUrls.get(i);
                            track.url = listenerContext.songNames.get(i);
                            String songId = listenerContext.songIds.get(i);
                            track.name = listenerContext.artistNames.get(i);
                            String albumName = listenerContext.albumNames.get(i);
                            track.id = listenerContext.imageUrls.get(i);
                            AppState.entries.add(track);
                        }

                    }
                } catch (IndexOutOfBoundsException ex) {
                    listenerContext.noTrackImage.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    listenerContext.noTrackImage.setVisibility(View.VISIBLE);
                    ex.printStackTrace();

                }
            }
            // The isShowing check means a dialog that is already gone is not dismissed again.
            if (listenerContext.loadingDialog != null && listenerContext.loadingDialog.isShowing()) {
                listenerContext.loadingDialog.dismiss();
            }
        }


    }

    /**
     * Downloads urls[0] into the "Mp3MusicDownloader" folder on external storage. The file is
     * named from the static currentSongName, which must be set before execute.
     */
    public class DownloadTrackTask extends AsyncTask<String, String, Object> {
        DownloadTrackTask() {
        }

        /**
         * Streams the response into the file in 1024-byte chunks and publishes a percentage after
         * each chunk. Returns the saved File on success and null on any exception.
         */
        public Object doInBackground(String... urls) {
            InputStream input = null;
            OutputStream output = null;
            File saveFile = null;
            try {
                long total = 0;
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Content length from the response header; -1 when the server does not send one.
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(connection.getInputStream());
                File folder = new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader");
                // A folder that already exists is fine here. If the folder cannot be made, opening
                // the output stream below throws and the task returns null.
                folder.mkdirs();
                // The file name is the song name put in NFD form with every character other than
                // a letter or digit turned into a space, so accents and symbols are dropped:
                // "Café 2" becomes "Cafe  2". Titles that differ only in symbols map to the same
                // file, and the later download overwrites the earlier one.
                String saveFileName = Normalizer.normalize(SearchTracks.currentSongName, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{N}]", " ");
                saveFile = new File(folder + "/" + saveFileName + ".mp3");
                // Opening the stream creates or truncates the file, so a second download of the
                // same title starts from an empty file.
                output = new FileOutputStream(saveFile);
                byte[] data = new byte[1024];
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += (long) count;
                    // The percentage is computed in long so that 100 * total stays correct past
                    // the int range. For example, 512000 bytes of 2048000 gives 25. It travels as
                    // a string and is parsed back in onProgressUpdate. Without a content length
                    // (-1) there is no percentage to show.
                    if (lengthOfFile > 0) {
                        publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) lengthOfFile)))});
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                // The finally block still closes both streams before this File reaches
                // onPostExecute.
                return saveFile;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Either stream may still be null if the failure came before it was opened.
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

        public void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each download, replacing the reference to any earlier one.
            SearchTracks.this.downloadDialog = new ProgressDialog(SearchTracks.this);


            SearchTracks.this.downloadDialog.setMessage(SearchTracks.this.getResources().getString(R.string.downloading) + ":  " + SearchTracks.currentSongName);
            SearchTracks.this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            SearchTracks.this.downloadDialog.setProgressDrawable(SearchTracks.this.getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            SearchTracks.this.downloadDialog.setCancelable(false);
            SearchTracks.this.downloadDialog.show();
            // Max 100 matches the percentage computed in doInBackground.
            SearchTracks.this.downloadDialog.setMax(100);
            SearchTracks.this.downloadDialog.setProgress(0);
        }

        public void onProgressUpdate(String... progress) {
            // Parses the percentage string published by doInBackground back into an int.
            SearchTracks.this.downloadDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * A null result means the download threw, and the download_failed toast is shown; on
         * success the dialog simply closes.
         */
        public void onPostExecute(Object result) {
            SearchTracks.this.downloadDialog.dismiss();
            SearchTracks.downloadProgress = 0;
            if (result == null) {
                Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Popup menu for row position, anchored to v. Each action records the row in
     * AppState.selectedPosition and reads the parallel lists at that index, so position must match
     * the adapter row.
     */
    public void showItemMenu(final int position, ImageView v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @SuppressLint("WrongConstant")
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.artist:
                        AppState.selectedPosition = position;
                        if (SearchTracks.this.serverName.contains("server1")) {
                            // server1 artist: the artist id goes into currentSongId and from there
                            // into the "songid" extra, sent to TracksListing with the row's image
                            // and artist name.
                            SearchTracks.currentSongId = SearchTracks.this.artistIds.get(AppState.selectedPosition);
                            String artistName = SearchTracks.this.artistNames.get(AppState.selectedPosition);
                            String artistImage = SearchTracks.this.imageUrls.get(AppState.selectedPosition);
                            intent = new Intent(SearchTracks.this, TracksListing.class);
                            intent.putExtra("type", "artists");
                            intent.putExtra("songid", SearchTracks.currentSongId);
                            intent.putExtra("cat_name", artistName);
                            intent.putExtra("image", artistImage);
                            intent.putExtra("server", "server1");
                            SearchTracks.this.startActivity(intent);
                            SearchTracks.this.overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        if (SearchTracks.this.serverName.contains("server2")) {
                            // server2 artist: only the name, type and server are sent, since no
                            // artist id is kept for server2.
                            String artistName = SearchTracks.this.artistNames.get(AppState.selectedPosition);
                            intent = new Intent(SearchTracks.this, TracksListing.class);
                            intent.putExtra("type", "artists");
                            intent.putExtra("cat_name", artistName);
                            intent.putExtra("server", "server2");
                            SearchTracks.this.startActivity(intent);
                            SearchTracks.this.overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        return true;
                    case R.id.album:
                        if (SearchTracks.this.serverName.contains("server1")) {
                            AppState.selectedPosition = position;
                            // server1 album: the album id travels in currentSongUrl and in the
                            // "songid" extra, with the album name and the row's image.
                            SearchTracks.currentSongUrl = SearchTracks.this.albumIds.get(AppState.selectedPosition);
                            String albumName = SearchTracks.this.albumNames.get(AppState.selectedPosition);
                            String albumImage = SearchTracks.this.imageUrls.get(AppState.selectedPosition);
                            intent = new Intent(SearchTracks.this, TracksListing.class);
                            intent.putExtra("type", "albums");
                            intent.putExtra("songid", SearchTracks.currentSongUrl);
                            intent.putExtra("cat_name", albumName);
                            intent.putExtra("image", albumImage);
                            intent.putExtra("server", "server1");
                            SearchTracks.this.startActivity(intent);
                            SearchTracks.this.overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        if (SearchTracks.this.serverName.contains("server2")) {
                            AppState.selectedPosition = position;
                            // server2 album: only the name is sent, as in the server2 artist case.
                            String albumName = SearchTracks.this.albumNames.get(AppState.selectedPosition);
                            intent = new Intent(SearchTracks.this, TracksListing.class);
                            intent.putExtra("cat_name", albumName);
                            intent.putExtra("type", "albums");
                            intent.putExtra("server", "server2");
                            SearchTracks.this.startActivity(intent);
                            SearchTracks.this.overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                        }
                        return true;
                    case R.id.download:
                        AppState.selectedPosition = position;
                        // Name and URL go into the statics before the permission check. A granted
                        // request resumes in onRequestPermissionsResult, which reads
                        // currentSongUrl, and DownloadTrackTask names the file from
                        // currentSongName.
                        SearchTracks.currentSongName = SearchTracks.this.songNames.get(AppState.selectedPosition);
                        SearchTracks.currentSongUrl = SearchTracks.this.songUrls.get(AppState.selectedPosition);
                        // Runtime permissions apply from API 23; older versions go straight to the
                        // network check.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int permissionCheck = SearchTracks.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                            // 0 is PackageManager.PERMISSION_GRANTED; any other result asks the
                            // user and stops here.
                            if (permissionCheck != 0) {
                                // 100 is the request code that onRequestPermissionsResult checks;
                                // the download starts there once the user grants it.
                                SearchTracks.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                                return true;
                            }
                        }
                        // When offline, the centered internet toast is shown instead of starting a
                        // download.
                        if (SearchTracks.this.isNetworkAvailable()) {
                            new DownloadTrackTask().execute(new String[]{SearchTracks.currentSongUrl});
                            return true;
                        }
                        Toast toast = Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return true;
                    case R.id.play:
                        AppState.selectedPosition = position;
                        // Play copies five details of the row and passes them as extras to
                        // MusicPlayer; the "url" extra is the same fixed value for both servers.
                        SearchTracks.currentSongUrl = SearchTracks.this.songUrls.get(AppState.selectedPosition);
                        SearchTracks.currentSongName = SearchTracks.this.songNames.get(AppState.selectedPosition);
                        SearchTracks.currentSongId = SearchTracks.this.songIds.get(AppState.selectedPosition);
                        SearchTracks.this.currentImage = SearchTracks.this.imageUrls.get(AppState.selectedPosition);
                        SearchTracks.this.currentAuthor = SearchTracks.this.artistNames.get(AppState.selectedPosition);
                        if (SearchTracks.this.isNetworkAvailable()) {
                            Intent myIntent = new Intent(SearchTracks.this, MusicPlayer.class);
                            myIntent.putExtra("song", SearchTracks.currentSongUrl);
                            myIntent.putExtra("name", SearchTracks.currentSongName);
                            myIntent.putExtra("image", SearchTracks.this.currentImage);
                            myIntent.putExtra("author", SearchTracks.this.currentAuthor);
                            myIntent.putExtra("song_id", SearchTracks.currentSongId);
                            myIntent.putExtra("url", "jamendo");
                            SearchTracks.this.startActivity(myIntent);
                            SearchTracks.this.overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                            return true;
                        }
                        Toast toast1 = Toast.makeText(SearchTracks.this, SearchTracks.this.getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                        return true;
                    default:
                        // Any other menu id is consumed with no action.
                        return true;
                }
            }
        });
        popup.show();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Resumes a download that was waiting for the storage permission. grantResults is empty when
     * the request was interrupted, and 0 means granted; a denial or any other request code does
     * nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    new DownloadTrackTask().execute(new String[]{SearchTracks.currentSongUrl});
                }
                return;
            default:
                return;
        }
    }

    /**
     * Dismisses any dialog still showing before the window goes away, which avoids Android's
     * leaked-window error, and drops the interstitial reference.
     */
    public void onDestroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        super.onDestroy();
    }
}
