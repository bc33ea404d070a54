/*
 * Runnable that fetches tracks for a MusicResponseParser without extra headers and hands the body
 * to parseArtistWithTracks. It retries up to three times on a non-200 status or an exception,
 * clearing owner.loading and zeroing the static resultCount each time. Unlike the tasks that clear
 * only loading, an empty body here also zeroes resultCount, though parsing still runs and the loop
 * still ends.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches owner.url without extra headers and passes the 200 body to parseArtistWithTracks; an
 * empty body also zeroes resultCount.
 */
public class JamendoTracksFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public JamendoTracksFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A fresh client per attempt; the finally block releases it.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Reset per attempt, so three failures leave it null.
                this.owner.tracksJson = null;
                HttpResponse response = client.execute(new HttpGet(this.owner.url));
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so the zero reaches every parser.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    // Same reset as a non-200 status, but parseArtistWithTracks still runs
                    // afterwards with the null or empty body.
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                        MusicResponseParser.resultCount = 0;
                    }
                    this.owner.parseArtistWithTracks(this.owner.tracksJson);
                    // Closed only after parsing; a parser exception skips the close.
                    inputStream.close();
                    // Leaves the loop after the first 200 response, empty or not.
                    break;
                }
            } catch (Exception e) {
                // Any failure, parser exceptions included, is caught and the loop moves on.
                this.owner.loading = false;
                MusicResponseParser.resultCount = 0;
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
