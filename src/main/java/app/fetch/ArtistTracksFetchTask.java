/*
 * Runnable that loads an artist's tracks for a MusicResponseParser: it GETs owner.url with a
 * Referer header and passes the body to parseSongData. A non-200 status, an exception or a parser
 * failure clears owner.loading and zeroes the static resultCount, then the next of at most three
 * attempts follows. An empty body clears only loading and ends the loop.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches owner.url with a fixed Referer header and passes the 200 body to parseSongData.
 */
public class ArtistTracksFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public ArtistTracksFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A new client per attempt, shut down in finally.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Cleared each attempt, so a failing attempt never leaves an earlier body behind.
                this.owner.tracksJson = null;
                HttpGet get = new HttpGet(this.owner.url);
                get.setHeader("Referer","http://m.xiami.com");
                HttpResponse response = client.execute(get);
                // Any status other than 200 counts as failure; resultCount is static, so zeroing
                // it affects every parser.
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                    }
                    // Runs even with a null or empty body, which it receives unchanged.
                    this.owner.parseSongData(this.owner.tracksJson);
                    // Closed after parsing; a parser exception skips this and lands in the catch.
                    inputStream.close();
                    // Ends the retries after the first 200 response.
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
