/*
 * Drives the first launch end to end with location and storage permissions already granted. It
 * builds the splash screen, clicks its start button and checks that the next started activity is
 * the home screen. It then builds home from that same intent and drains the main looper so work
 * posted during setup finishes. Only then does it count the grid's cells, expecting ten.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void letsGoOpensTheHomeGrid() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.letsgo).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LocationTrackerHome.class.getName(), next.getComponent().getClassName());

        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        assertEquals(10, grid.getAdapter().getCount());
    }
}
