/*
 * Starts the app as a launch would and records the screen that ends up in front. The splash screen
 * is set up and its looper run; if it started another activity, that one is built from the same
 * intent, sent a connectivity broadcast and waited on until AppConfig.appList fills. The visible
 * texts are then printed depth-first, and the decor view is drawn into a PNG beside the resource
 * APK named in Robolectric's test config.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import config.AppConfig;

/** The start command: the app as the launcher starts it, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startHost();
        Activity front = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Four seconds of emulated main-looper time let delayed work posted by the splash screen
        // run without the test really waiting that long.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(front).getNextStartedActivity();
        // Null means the splash screen started nothing, and then the splash itself is printed and
        // captured.
        if (next != null) {
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // the system's sticky connectivity broadcast reaches the receiver registered in onResume
            front.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            // The result is ignored, so the capture still happens if the list is still empty after
            // idleUntil's 10 s.
            TestSupport.idleUntil(() -> !AppConfig.appList.isEmpty());
        }
        View decor = front.getWindow().getDecorView();
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        printTexts(decor);

        Properties config = new Properties();
        try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // the build dir: target/ unless -DbuildDir
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screen.png");
        // The decor view must already be laid out, because a zero width or height would make
        // createBitmap throw; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, so only what the
        // screen shows gets printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
