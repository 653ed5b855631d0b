/*
 * Starts the app by hand rather than checking anything. The launcher activity is taken from the
 * manifest, an optional query is searched by draining the paused executor, and a second of
 * main-looper time lets the results appear. The screen's texts are then printed, and the window is
 * drawn in native graphics mode to a PNG.
 */
package com.main.mp3downloader1991;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import songsite.SongSite;

/**
 * The README's start command, not a test: starts the song site stand-in on stubs/songs, points
 * search.url at it and launches the manifest's launcher activity under Robolectric. With
 * -Dquery="words" it types them into the search box and taps Search. It prints the texts that the
 * screen shows and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The folder path is relative, so this has to run from the directory that holds
        // stubs/songs; port 0 picks a free port.
        SongSite site = new SongSite(new File("stubs/songs"), 0);
        System.setProperty("search.url", site.searchUrl());
        PausedExecutorService executor = new PausedExecutorService();
        // With the executor paused, the search runs only at the runAll call below.
        ShadowPausedAsyncTask.overrideExecutor(executor);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up from the launch intent's component, so the activity opened is
        // whichever one the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        String query = System.getProperty("query");
        if (query != null) {
            ((EditText) activity.findViewById(R.id.search)).setText(query);
            activity.findViewById(R.id.searchbtn).performClick();
            executor.runAll();
        }
        // Runs one second of main-looper time so that delivered results and delayed work are on
        // screen before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Sized from the decor view after layout; Bitmap.createBitmap throws if either size is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        site.stop();
        executor.shutdown();
    }

    /**
     * Walks the tree depth-first and skips any view that is not visible, together with its
     * children. An empty text view prints its hint instead, so the empty search box shows up as a
     * hint.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("[" + (text.length() > 0 ? text.getText() : "hint: " + text.getHint()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
