/*
 * Runnable that searches songs for a MusicResponseParser: it GETs owner.url with a Referer header,
 * keeps the body in owner.tracksJson and hands it to parseSongsWithFiles. Non-200 statuses and
 * exceptions count as failed attempts, each clearing owner.loading and zeroing the static
 * resultCount, with at most three tries. A 200 response with an empty body gets the same reset but
 * still goes to the parser and ends the loop.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Referer-header fetch whose body goes to parseSongsWithFiles; unlike the non-reset tasks, an
 * empty body also zeroes resultCount.
 */
public class SongSearchFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public SongSearchFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A new client for each attempt, shut down in finally.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Cleared each attempt so a failure leaves null rather than stale data.
                this.owner.tracksJson = null;
                HttpGet get = new HttpGet(this.owner.url);
                get.setHeader("Referer","http://m.xiami.com");
                // Network errors thrown here go to the catch and the loop tries again.
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so every parser reads this zero.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    // A null or empty body is treated like a failed status, with loading off and
                    // resultCount 0, yet parsing still follows.
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                        MusicResponseParser.resultCount = 0;
                    }
                    this.owner.parseSongsWithFiles(this.owner.tracksJson);
                    // Closed after parsing; if parseSongsWithFiles throws, the catch runs and the
                    // close is skipped.
                    inputStream.close();
                    // The first 200 response ends the loop even when the body was empty.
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
