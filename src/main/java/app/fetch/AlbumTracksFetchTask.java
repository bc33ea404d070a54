/*
 * Runnable that loads one album's tracks for a MusicResponseParser: it GETs owner.url with a
 * Referer header, keeps the body in owner.tracksJson and hands it to parseSongSearch. A non-200
 * status or an exception counts as a failed attempt, clears owner.loading and zeroes the static
 * resultCount. After three such attempts the loop ends with tracksJson null.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches owner.url with a fixed Referer header and passes the 200 body to parseSongSearch.
 */
public class AlbumTracksFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public AlbumTracksFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A fresh client per attempt, so nothing such as cookies or connections is shared
            // between the three requests.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                this.owner.tracksJson = null;
                HttpGet get = new HttpGet(this.owner.url);
                // Set again on every attempt, because each one builds its own HttpGet.
                get.setHeader("Referer","http://m.xiami.com");
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so every parser sees the zero, not just this owner.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                    }
                    // Also called with a null or empty body; in that case only loading was
                    // cleared.
                    this.owner.parseSongSearch(this.owner.tracksJson);
                    // Closed after parsing, so an exception in parseSongSearch skips the close
                    // while the finally block still runs.
                    inputStream.close();
                    // Ends the retries after the first 200 response, even an empty one.
                    break;
                }
            } catch (Exception e) {
                this.owner.loading = false;
                MusicResponseParser.resultCount = 0;
                e.printStackTrace();
            } finally {
                // Releases this attempt's connections on success, failure and exception alike.
                client.getConnectionManager().shutdown();
            }
        }
    }
}
