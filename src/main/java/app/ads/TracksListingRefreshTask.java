/*
 * Runnable whose constructor accepts a TracksListing.PlaySongTask and whose run method has an
 * empty body.
 */
package app.ads;

import com.dalvodex.music.downloader.mp3songdownload.TracksListing;

public class TracksListingRefreshTask implements Runnable {
    public TracksListingRefreshTask(TracksListing.PlaySongTask playSongTask) {

    }

    @Override
    public void run() {

    }
}
