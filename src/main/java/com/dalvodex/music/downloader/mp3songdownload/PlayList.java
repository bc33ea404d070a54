/*
 * Shows a playlist saved as JSON in shared preferences and, when a row is tapped, looks up that
 * song's stream details and opens the player screen. onCreate rebuilds the list of Product objects
 * with Gson and binds an adapter that turns each product's toString text into a song name and id.
 * A tap parses the same text, checks connectivity, builds the detail URL and starts FetchSongTask.
 * When that task finishes it starts StopServiceAndPlayTask, which stops a running MusicService and
 * then launches MusicPlayer. The two tasks pass data through activity fields, so the click handler
 * must set songDetailUrl, songName and songIdExtra before the first task runs.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicPlayer;
import com.dalvodex.music.downloader.mp3songdownload.AudioPlayer.MusicService;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ServiceUtils;

import app.fetch.MusicResponseParser;
import app.fetch.SongDetailFetchTask;

import app.ads.AlbumFetcher;
import app.ads.PlayListRefreshTask;
import app.ads.PlayListTask;
import app.ads.Product;

import com.google.gson.Gson;

public class PlayList extends AppCompatActivity {

    public ListView listView;
    public List<Product> products = new ArrayList<>();
    public AlbumFetcher dataHelper;
    public TextView emptyView;
    /**
     * These are scratch fields written both by the adapter's getView and by the click listener, so
     * they hold whatever was parsed last.
     */
    public String productDescription, songId;
    public String songDetailUrl, songName, songIdExtra, songUrl, imageUrl;
    public boolean serviceRunning;

    /**
     * One dialog is shared by both tasks and by onDestroy, which is why each path checks isShowing
     * before dismissing it.
     */
    public ProgressDialog progressDialog;

    public TextView itemTextView;

    public MusicResponseParser songLoader;

    @Override
    public void onBackPressed() {
        AppCleaner.clean();
        AppCleaner.clean();
        finish();
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_list);

        emptyView = (TextView) findViewById(R.id.empty_playlist);
        emptyView.setVisibility(View.INVISIBLE);

        progressDialog = new ProgressDialog(PlayList.this);
        progressDialog.setMessage("Loading...");

        dataHelper = new AlbumFetcher();

        //get saved song data from preferences
        List<Product> favorites = null;
        // favorites stays null when the key is absent, and that null is then treated as "no
        // playlist" below.
        SharedPreferences settings = getSharedPreferences("PRODUCT_APP", Context.MODE_PRIVATE);
        if (settings.contains("Product_Favorite")) {
            String jsonFavorites = settings.getString("Product_Favorite", null);
            Gson gson = new Gson();
            Product[] favoriteItems = gson.fromJson(jsonFavorites, Product[].class);
            favorites = new ArrayList<>(Arrays.asList(favoriteItems));
        }
        products = favorites;

        listView = (ListView) findViewById(R.id.list_product);

        // With no stored key no adapter is set, so the list stays empty and the click listener
        // never receives an item.
        if (products == null) {
            // no favorite songs
            emptyView.setVisibility(View.VISIBLE);
            Toast.makeText(PlayList.this, getResources().getString(R.string.emptyplaylist), Toast.LENGTH_LONG).show();
        } else {
            if (products.isEmpty()) {
                // no favorite songs
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(PlayList.this, getResources().getString(R.string.emptyplaylist), Toast.LENGTH_LONG).show();
            }

            if (products != null) {
                // display list of songs
                listView.setAdapter(new ArrayAdapter<Product>(this, android.R.layout.simple_list_item_1, products) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // call superclass for standard formatting first
                        View v = super.getView(position, convertView, parent);

                        // get Song from position
                        Product product = products.get(position);
                        // get formatted string from Song
                        String productText = product.toString();
                        // For example, "Product [id=0,, description=Song
                        // Namespaceandroidstudio123]" loses its prefix here, then every ']' is
                        // removed, leaving "Song Namespaceandroidstudio123", which splits into
                        // name "Song Name" and id "123".
                        productDescription = productText.replace("Product [id=0,, description=", "");
                        songId = productDescription.replace("]", "");
                        // split according to the format
                        String[] splitPost = songId.split("spaceandroidstudio");
                        // Index 1 exists only if the text contains the separator; otherwise this
                        // throws an array index exception while the row is drawn.
                        songId = splitPost[1];
                        songName = splitPost[0];


                        // get TextView and set text
                        itemTextView = (TextView) v.findViewById(android.R.id.text1);
                        // Only the name part is shown; the id stays hidden in the product's text.
                        itemTextView.setText(songName);

                        itemTextView.setTextColor(Color.BLACK);
                        itemTextView.setTextSize(14);
                        // Single line with an end ellipsis keeps long titles to one row height.
                        itemTextView.setSingleLine();
                        itemTextView.setEllipsize(TextUtils.TruncateAt.END);

                        return v;
                    }
                });

            }
        }

        listView.getCount();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The item is the same Product the adapter holds, so it is parsed with the same
                // prefix strip and separator split as in getView.
                Object objClick = parent.getItemAtPosition(position);

                String productText = objClick.toString();
                productDescription = productText.replace("Product [id=0,, description=", "");
                songId = productDescription.replace("]", "");

                String song_data[] = songId.split("spaceandroidstudio");
                songId = song_data[1];
                songName = song_data[0];
                // songIdExtra keeps the id apart from songId so the later tasks read a value that
                // getView does not overwrite.
                songIdExtra = song_data[1];
                if (!isOnline()) {
                    // no connection
                    final Toast toast = Toast.makeText(PlayList.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The detail URL is the string resource with the song id appended directly.
                    songDetailUrl = getResources().getString(R.string.xia_songdetail) + songIdExtra;
                    // The thread-pool executor lets this task run in parallel instead of queuing
                    // behind other AsyncTasks on the serial executor.
                    new FetchSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    public class FetchSongTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... songs) {
            try {
                // The parser receives the detail URL, and a separate max-priority thread runs
                // SongDetailFetchTask on it.
                songLoader = new MusicResponseParser(songDetailUrl);
                Thread loadThread = new Thread(new SongDetailFetchTask(songLoader));
                loadThread.setPriority(Thread.MAX_PRIORITY);
                loadThread.start();

                // wait until the song details are loaded
                while (songLoader.loading) ;

                songUrl = songLoader.listenUrl;
                imageUrl = songLoader.logoUrl;
            } catch (Exception e) {
                // On any exception a PlayListTask built from this task is posted to the UI thread,
                // and songUrl keeps its earlier value.
                runOnUiThread(
                        new PlayListTask(this));
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            // The shared dialog is dismissed here because StopServiceAndPlayTask shows it again in
            // its own onPreExecute.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // Connectivity is checked again because the network may have dropped while the details
            // loaded. A screen closed meanwhile has no window left for the next task's dialog.
            if (!isOnline()) {
                // no connection
                final Toast toast = Toast.makeText(PlayList.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (!isFinishing() && !isDestroyed()) {
                new StopServiceAndPlayTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public class StopServiceAndPlayTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public Boolean doInBackground(String... songUrl) {
            try {
                // The service is looked up by class name, and a running instance is stopped on
                // this background thread before the player screen opens in onPostExecute.
                serviceRunning = ServiceUtils.isServiceRunning(MusicService.class.getName(), getApplicationContext());

                if (serviceRunning) {
                    stopService(new Intent(getApplicationContext(), MusicService.class));
                }
            } catch (Exception e) {
                // If the lookup or stop throws, a PlayListRefreshTask built from this task is
                // posted to the UI thread.
                runOnUiThread(new PlayListRefreshTask(this));
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // if song url is invalid
            if (songUrl == null || songUrl.isEmpty()) {
                Toast.makeText(PlayList.this, "Sorry Song Not Found on Server", Toast.LENGTH_LONG).show();
            } else if (isOnline()) {
                // start playing song
                final Intent intent = new Intent(PlayList.this, MusicPlayer.class);
                intent.putExtra("song", songUrl);
                intent.putExtra("name", songName);
                intent.putExtra("image", imageUrl);
                intent.putExtra("song_id", songIdExtra);
                intent.putExtra("url", "");
                startActivity(intent);
                overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);

            }
        }

    }

    @Override
    public void onDestroy() {
        // Dismissing a showing dialog before the activity is torn down stops Android from
        // reporting a leaked window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
