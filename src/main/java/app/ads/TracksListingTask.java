/*
 * Runnable that takes a TracksListing.FetchSongUrlTask in its constructor; both the constructor
 * and run have empty bodies.
 */
package app.ads;

import com.dalvodex.music.downloader.mp3songdownload.TracksListing;

public class TracksListingTask implements Runnable {
    public TracksListingTask(TracksListing.FetchSongUrlTask fetchSongUrlTask) {

    }

    @Override
    public void run() {

    }
}
