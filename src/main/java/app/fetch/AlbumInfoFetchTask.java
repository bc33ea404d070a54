/*
 * Runnable that fetches album details for a MusicResponseParser on its own thread and hands the
 * body to parseAlbumInfo. It reports through owner fields: tracksJson holds the body, loading is
 * cleared on every failure, and the static resultCount is zeroed on failure. On a usable body this
 * task leaves loading as it was.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches owner.url and passes the 200 body to parseAlbumInfo.
 */
public class AlbumInfoFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public AlbumInfoFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A new client per attempt; the finally block shuts its connections down whether the
            // attempt succeeds or throws.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Reset per attempt, so three failed attempts end with it null.
                this.owner.tracksJson = null;
                HttpResponse response = client.execute(new HttpGet(this.owner.url));
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Counted as a failed attempt and the loop retries; resultCount is static, so
                    // this zeroes it for every parser.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        // An empty or null body clears loading only; resultCount keeps its value.
                        this.owner.loading = false;
                    }
                    this.owner.parseAlbumInfo(this.owner.tracksJson);
                    // Closed only after parsing, so an exception from parseAlbumInfo skips the
                    // close, though the client shutdown still runs.
                    inputStream.close();
                    // Leaves the loop after the first 200 response, even when its body was empty.
                    break;
                }
            } catch (Exception e) {
                // Exceptions from the request, the read or parseAlbumInfo all land here, and the
                // next attempt follows.
                this.owner.loading = false;
                MusicResponseParser.resultCount = 0;
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
