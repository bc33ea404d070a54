/*
 * Runnable that loads the album list for a MusicResponseParser: it GETs owner.url, stores the body
 * in owner.tracksJson and calls parseAlbumList, retrying up to three times on a non-200 status or
 * an exception. CategoriesActivity starts it on a new thread and waits for owner.loading to drop,
 * so every failure path clears that flag; with a usable body this task leaves it alone.
 */
package app.fetch;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reads url from the owner and writes tracksJson, loading and the static resultCount, shared by
 * all parsers, back to it.
 */
public class AlbumListFetchTask implements Runnable {
    public final MusicResponseParser owner;

    public AlbumListFetchTask(final MusicResponseParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        // Up to three attempts; the first 200 response parsed ends them.
        for (int attempt = 0; attempt < 3; attempt++) {
            // A new client per attempt, so no connection or cookie state carries over between
            // the three requests.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Reset per attempt, so after three failures it is null.
                this.owner.tracksJson = null;
                HttpResponse response = client.execute(new HttpGet(this.owner.url));
                if (response.getStatusLine().getStatusCode() != 200) {
                    this.owner.loading = false;
                    // Static, so this zero is seen by every parser, other threads included.
                    MusicResponseParser.resultCount = 0;
                } else {
                    InputStream inputStream = response.getEntity().getContent();
                    this.owner.tracksJson = MusicResponseParser.readStream(inputStream);
                    if (this.owner.tracksJson == null || this.owner.tracksJson.isEmpty()) {
                        this.owner.loading = false;
                    }
                    // Called even for a null or empty body.
                    this.owner.parseAlbumList(this.owner.tracksJson);
                    // Closed after parsing, so a parser exception skips the close; the finally
                    // block still shuts the client down.
                    inputStream.close();
                    // The first 200 response ends the retries whatever its content.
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
