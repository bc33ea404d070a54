/*
 * Runnable that loads one song's details for a MusicResponseParser: it GETs owner.url with a
 * Referer header and passes the body to parseSongDetail. Failed attempts, by status or exception,
 * clear owner.loading and zero the static resultCount, with at most three tries. An empty body
 * clears only loading, is still parsed, and ends the loop.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches owner.url with a fixed Referer header and passes the 200 body to parseSongDetail.
 */
public class SongDetailFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public SongDetailFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // Each attempt uses its own client, released in finally.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Cleared each attempt, so a failure leaves null, not a stale body.
                this.owner.tracksJson = null;
                HttpGet get = new HttpGet(this.owner.url);
                get.setHeader("Referer","http://m.xiami.com");
                HttpResponse response = client.execute(get);
                // Any status but 200 counts as failure, other 2xx codes included; resultCount is
                // static, so this zeroes it for every parser.
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                    }
                    // Also runs on a null or empty body.
                    this.owner.parseSongDetail(this.owner.tracksJson);
                    // Closed after parsing, so an exception in parseSongDetail skips the close.
                    inputStream.close();
                    // The first 200 response stops the retries.
                    break;
                }
            } catch (Exception e) {
                this.owner.loading = false;
                MusicResponseParser.resultCount = 0;
                e.printStackTrace();
            } finally {
                // Runs on success, failure and exception, releasing this attempt's connections.
                client.getConnectionManager().shutdown();
            }
        }
    }
}
