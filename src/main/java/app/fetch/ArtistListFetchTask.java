/*
 * Runnable that loads the artist list for a MusicResponseParser, sending a Referer header on each
 * request and passing the body to parseArtistList. CategoriesActivity runs it on a new thread when
 * the type is not "albums", waits until owner.loading reads false, then reads the static
 * resultCount. Each failure clears loading and zeroes that count, and up to three attempts are
 * made.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Same retry loop as the plain tasks, but every request carries a fixed Referer header; the body
 * goes to parseArtistList.
 */
public class ArtistListFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public ArtistListFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // Each attempt gets its own client, released in the finally block.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Reset each attempt so a non-200 status or an exception leaves it null.
                this.owner.tracksJson = null;
                HttpGet get = new HttpGet(this.owner.url);
                get.setHeader("Referer","http://m.xiami.com");
                // Network errors thrown here go to the catch and count as a failed attempt.
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so this zeroes the count every parser reads, including the one
                    // CategoriesActivity reads.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                    }
                    // Reached with a null or empty body too; only loading is cleared then, and
                    // resultCount is kept.
                    this.owner.parseArtistList(this.owner.tracksJson);
                    // Closed after parsing, so a parser exception skips the close and triggers
                    // another attempt.
                    inputStream.close();
                    // Stops at the first 200 response, whatever its body.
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
