/*
 * Activity that runs LoadCategoriesTask on create. Its background step builds a
 * MusicResponseParser from the albums or artists url string resource, starts the matching fetch
 * task on a new thread, waits until the parser's loading flag reads false, and then copies the
 * static resultCount. onPostExecute builds one SongEntry for each counted index from the parser's
 * parallel titles, imageUrls and audioUrls lists and shows them through CategoriesAdapter.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.fetch.MusicResponseParser;
import app.fetch.AlbumListFetchTask;
import app.fetch.ArtistListFetchTask;
import app.fetch.SongEntry;
import app.ui.adapter.CategoriesAdapter;

/**
 * Lists server1's albums or artists, as the "type" extra says; a tap opens TracksListing for one.
 * Each entry has the name in id, the image in title and the album or artist id in artistName.
 */
public class CategoriesActivity extends AppCompatActivity {

    public ArrayList<SongEntry> categories = new ArrayList<>();
    public String categoryType;
    public int selectedPosition;
    public MusicResponseParser categoryLoader;
    /**
     * Read on the background thread and used on the UI thread in onPostExecute.
     */
    public int categoryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        categoryType = getIntent().getStringExtra("type");
        new LoadCategoriesTask().execute();
    }

    public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Requires the "type" extra; any value other than "albums" selects the artist list.
            boolean albums = categoryType.equals("albums");
            categoryLoader = new MusicResponseParser(getResources().getString(albums ? R.string.xia_albums_list : R.string.xia_artists_list));
            new Thread(albums ? new AlbumListFetchTask(categoryLoader) : new ArtistListFetchTask(categoryLoader)).start();
            while (categoryLoader.loading);
            // resultCount is static, so it holds whatever the last writer among all parsers
            // stored.
            categoryCount = MusicResponseParser.resultCount;
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Cleared first, so running the task again replaces the entries.
            categories.clear();
            // categoryCount bounds the loop, so the three lists must each hold at least that many
            // items, e.g. a count of 5 reads indexes 0 to 4 of each.
            for (int i = 0; i < categoryCount; i++) {
                SongEntry category = new SongEntry();
                category.id = categoryLoader.titles.get(i);
                category.title = categoryLoader.imageUrls.get(i);
                category.artistName = categoryLoader.audioUrls.get(i);
                categories.add(category);
            }
            ((ListView) findViewById(R.id.list)).setAdapter(new CategoriesAdapter(CategoriesActivity.this, categories, getResources()));
        }
    }
}
