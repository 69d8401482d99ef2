/*
 * Holds static helpers that several Robolectric tests share to stand in for the device. They can
 * mark packages as installed in the shadow package manager, fetch the GoogleMap behind a screen's
 * map fragment, and move time forward so that work from other threads lands on the main thread.
 * The private constructor means the class is never instantiated.
 */
package com.vallano.gps.route.finder.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The device's and the user's part that several tests take. */
final class Host {

    private Host() {
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void installPlayServices() {
        install("com.google.android.gms");
    }

    /** The map the screen's map fragment hands out. */
    static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        // A one-element array lets the anonymous callback hand back its result, because captured
        // locals must be effectively final. It stays null, and so does the return value, if the
        // callback has not run by the time the idle below finishes.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Lets background work (Picasso's pictures, timers) reach the main thread. */
    static void step() throws InterruptedException {
        // The real sleep gives other threads wall-clock time to finish, and idleFor then advances
        // the looper's clock by 100 ms so that messages due by then are run.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
