/*
 * Runnable that runs a track search for a MusicResponseParser: it GETs owner.url without extra
 * headers and hands the body to parseSearchResults. Each non-200 status or exception clears
 * owner.loading, zeroes the static resultCount and moves on to the next of three attempts. A null
 * or empty 200 body gets the same reset and is still passed to the parser, and then the loop
 * stops.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches owner.url and passes the 200 body to parseSearchResults; a null or empty body zeroes
 * resultCount too.
 */
public class TrackSearchFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public TrackSearchFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A separate client per attempt, released in finally.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Null at the start of every attempt, so after a failed one no earlier body
                // remains.
                this.owner.tracksJson = null;
                HttpResponse response = client.execute(new HttpGet(this.owner.url));
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so this zero applies to every parser at once.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                        MusicResponseParser.resultCount = 0;
                    }
                    // Runs after the reset above as well, with the null or empty body.
                    this.owner.parseSearchResults(this.owner.tracksJson);
                    // Closed after parsing, so a parser exception skips the close and starts
                    // another attempt.
                    inputStream.close();
                    // Stops the retries at the first 200 response.
                    break;
                }
            } catch (Exception e) {
                this.owner.loading = false;
                MusicResponseParser.resultCount = 0;
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
