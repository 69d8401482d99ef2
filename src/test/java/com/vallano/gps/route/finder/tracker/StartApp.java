/*
 * Walks the app's opening screens under Robolectric, with native graphics at a 360×640 dp xhdpi
 * size: Splash, then LocationTrackerHome, then a full-screen ad only if the home screen started
 * one. AsyncTask background work is held in a paused executor and runs only once the home screen
 * is built. show settles each screen, draws it into a PNG and prints the texts it shows.
 */
package com.vallano.gps.route.finder.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app with Robolectric as its host; not a test, and left out of the default run. It
 * launches Splash as the launcher does (Play services installed, location permissions granted,
 * the catalogue setting pointed at the stub server), taps Let's Go, and for each screen it
 * reaches saves a picture under target/screens and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.installPlayServices();
        StubServer server = new StubServer(new File("stubs/server/data"));
        // The catalogue setting in myPrefs points at the stub server's catalogue file.
        app.getSharedPreferences("myPrefs", 0).edit().putString("catalogue_url", server.url("/catalogue.json")).commit();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        // Gives Splash the MAIN action with the LAUNCHER category, as a real launch would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Splash.class);
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        show(splash, "consent");
        splash.findViewById(R.id.letsgo).performClick();

        // Splash's button started the next activity, and the home screen is built from that
        // intent. Background work queued while it was created runs only now, and settle lets the
        // results reach the screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(LocationTrackerHome.class, next).setup().get();
        background.runAll();
        settle();
        show(home, "home");

        // ad is null when the home screen started nothing, and then no ad screen is drawn.
        Intent ad = shadowOf(home).getNextStartedActivity();
        if (ad != null) {
            show(Robolectric.buildActivity(FullScreenAd.class, ad).setup().get(), "full-screen-ad");
        }
        server.stop();
    }

    /** Lets the pictures Picasso fetches in the background reach the main thread. */
    private static void settle() throws InterruptedException {
        // Runs a fixed twenty rounds of Host.step; work that needs more rounds is not waited for.
        for (int i = 0; i < 20; i++) {
            Host.step();
        }
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB bitmap and writes it as a PNG (the
     * quality argument has no effect for PNG) to target/screens/<name>.png. It creates the folder
     * if needed, then prints the screen's class, the file and its texts.
     */
    private static void show(Activity activity, String name) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + file);
        printTexts(root);
        // The latest toast is the latest of the whole run, so it may come from an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with its
     * children. A TextView with text prints that text; any other view prints its content
     * description when it has one.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
