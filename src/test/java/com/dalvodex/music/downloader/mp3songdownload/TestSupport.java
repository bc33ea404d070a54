/*
 * Shared setup for the Robolectric tests: startHost makes ready what the app expects of a running
 * device, idleUntil drains the main looper while polling a condition, and goOffline takes the
 * network away.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * What the host does before the app runs: the local server is up and the app's content providers
 * are created. Also waits for the app's background work.
 */
public final class TestSupport {

    public static void startHost() {
        LocalServer.start();
        // Picasso gets its context from this provider when an app starts, so creating it by hand
        // is what lets the app use Picasso in a test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A new process has no FileProvider roots cached; each test has its own storage dirs.
        try {
            // The clear depends on FileProvider's private static field sCache; if that field is
            // renamed, every test fails here with a RuntimeException.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until done holds, for 10 s at most; returns done's last answer. */
    public static boolean idleUntil(BooleanSupplier done) {
        // 200 rounds with a 50 ms sleep make the 10 s limit; sleeping in real time gives other
        // threads time to post their results to the looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever was posted after the final check, so the answer returned
        // already includes it.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** No active network until the test ends (Robolectric resets it for the next test). */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
