/*
 * Drives the SearchWeb screen by firing its web view client's callbacks by hand, then checks the
 * dialogs, toasts and files they cause. Each test starts the host, sets up the activity and keeps
 * the client from the web view's shadow. nameSong plays the user's part in order: a song resource
 * loads, the name prompt that appears gets a name, its positive button is clicked, and the main
 * looper is idled so the click's work runs before the asserts.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchWebTest {

    // Served by the local server; the query carries the song host the screen looks for.
    static final String SONG = "http://localhost:8765/jamendo/audio/101.mp3?src=https://d.playx.fun";
    SearchWeb a;
    WebViewClient client;

    @Before
    public void setUp() {
        TestSupport.startHost();
        a = Robolectric.setupActivity(SearchWeb.class);
        client = shadowOf(a.webView).getWebViewClient();
    }

    private void nameSong(String name) {
        nameSong(name, SONG);
    }

    private void nameSong(String name, String song) {
        // Loading the song URL as a resource is what opens the name prompt, which is then taken as
        // the latest dialog, so no other dialog may open between the two lines.
        client.onLoadResource(a.webView, song);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.userInputDialog)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsPageAndDownloadsSongUnderGivenName() {
        assertEquals("https://my-free-mp3s.com/mp3juice", shadowOf(a.webView).getLastLoadedUrl());
        client.onPageStarted(a.webView, "https://my-free-mp3s.com/mp3juice", null);
        assertTrue(a.loadingDialog.isShowing());
        client.onPageFinished(a.webView, "https://my-free-mp3s.com/mp3juice");
        assertFalse(a.loadingDialog.isShowing());
        client.onLoadResource(a.webView, "http://localhost:8765/img/night.png");
        // Only the loading dialog has been shown so far, so an image resource opens no name
        // prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        nameSong("Sunrise");
        // The download finishes in the background, so the test waits until its dialog exists and
        // is closed before checking that the saved file has the expected 4170 bytes.
        assertTrue(TestSupport.idleUntil(() -> a.downloadDialog != null && !a.downloadDialog.isShowing()));
        assertEquals(4170, new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader/Sunrise.mp3").length());

        // Song 999 is one the local server does not serve, so downloading it under the name Lost
        // has to end in the failure that downloadFails checks.
        SearchTracksTest.downloadFails(a, () -> nameSong("Lost", SONG.replace("101", "999")), "Lost");
    }

    @Test
    public void emptyNameStartsNoDownload() {
        // An empty name is refused before any download starts: a toast, no download dialog, and
        // the music folder is never created.
        nameSong("");
        assertEquals("Song name is Empty.", ShadowToast.getTextOfLatestToast());
        assertNull(a.downloadDialog);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mp3MusicDownloader").exists());
    }
}
