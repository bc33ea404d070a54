/*
 * Runnable that loads artist details for a MusicResponseParser on a background thread: it GETs
 * owner.url, keeps the body in owner.tracksJson and passes it to parseArtistInfo. Every failed
 * attempt, by status or exception, clears owner.loading and zeroes the static resultCount before
 * the next try, up to three. On success this task does not touch loading itself.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reads url from the owner and writes tracksJson, loading and the shared static resultCount back
 * to it.
 */
public class ArtistInfoFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public ArtistInfoFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A fresh client per attempt; the finally block shuts it down.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Cleared per attempt so a failed attempt leaves null, not an earlier attempt's
                // body.
                this.owner.tracksJson = null;
                HttpResponse response = client.execute(new HttpGet(this.owner.url));
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so the zero applies to every parser.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                    }
                    // Runs even when the body is null or empty.
                    this.owner.parseArtistInfo(this.owner.tracksJson);
                    // Closed only after parseArtistInfo returns; if it throws, the catch handles
                    // it and the loop retries.
                    inputStream.close();
                    // The first 200 response stops the loop, even if its body was empty.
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
