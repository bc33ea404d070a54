package com.dalvodex.music.downloader.mp3songdownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void searchServer1() throws Exception {
        LocalServer.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Intent i = new Intent().putExtra("server", "server1");
        SearchTracks a = Robolectric.buildActivity(SearchTracks.class, i).setup().get();
        ((TextView) a.findViewById(R.id.autoComplete)).setText("light");
        a.findViewById(R.id.search).performClick();
        for (int k = 0; k < 50 && a.resultList == null; k++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("count=" + a.resultCount + " names=" + a.songNames);
        assertEquals(3, a.resultCount);
    }
}
