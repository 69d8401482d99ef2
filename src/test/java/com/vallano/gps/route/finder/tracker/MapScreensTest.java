/*
 * Checks the map screens reached from the home grid: current location (cell 4),
 * tap-to-find-address (cell 5) and distance (cell 2). It also checks the prompt shown when those
 * cells are tapped without Play services. tapCell builds the home screen once per test, drains the
 * activities it starts at launch, and returns the intent a cell click starts. open builds that
 * screen and installs a new paused executor, bg, which settle runs so geocoder lookups finish when
 * the test decides. Input comes through ServiceLocation's static fix and address and
 * FixedGeocoder's answer, which setUp resets.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FixedGeocoder.class)
public class MapScreensTest {

    private Application app;
    private LocationTrackerHome home;
    private PausedExecutorService bg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ServiceLocation.lastLocation = new Location("");
        ServiceLocation.lastAddress = null;
        FixedGeocoder.answer = Collections.emptyList();
        // caller records the thread the geocoder was asked on; null means it has not been asked
        // yet.
        FixedGeocoder.caller = null;
    }

    private Intent tapCell(int n) {
        if (home == null) {
            home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Empties the queue of activities started at launch, so the poll after a click returns
            // only what that click started.
            while (shadowOf(home).getNextStartedActivity() != null) { }
        }
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // The clicked view comes from the adapter, not from the laid-out grid; position and id are
        // both n.
        grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
        return shadowOf(home).getNextStartedActivity();
    }

    private <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The executor is swapped after setup. Work queued while the screen was created goes to
        // setUp's executor, which is never run, and only later work, such as a map tap's lookup,
        // lands in bg.
        ShadowPausedAsyncTask.overrideExecutor(bg = new PausedExecutorService());
        return a;
    }

    /**
     * Runs everything queued in bg, then idles the main looper so results posted back reach the
     * views and the map.
     */
    private void settle() {
        bg.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unwraps the chooser that a share click started and returns the text of the ACTION_SEND
     * intent inside it. It fails if either action differs.
     */
    private static String sharedText(FragmentActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void currentLocationShowsTheFixOnTheChosenMapAndSharesIt() {
        Host.installPlayServices();
        Location fix = new Location("gps");
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        ServiceLocation.lastLocation = fix;
        ServiceLocation.lastAddress = "Westminster, London";
        // An int mapType of 2 in myPrefs is expected to select the satellite map type.
        app.getSharedPreferences("myPrefs", 0).edit().putInt("mapType", 2).commit();

        // Cell 4 leads to CurrentLocation. The map must hold one marker titled with the cached
        // address at the cached fix, and the first camera update must target that point.
        CurrentLocation screen = open(CurrentLocation.class, tapCell(4));
        GoogleMap map = Host.mapOf(screen, R.id.map);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(1, map.getMarkers().size());
        assertEquals("Westminster, London", map.getMarkers().get(0).getTitle());
        assertEquals(51.5007, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(new LatLng(51.5007, -0.1246), map.getCameraUpdates().get(0).target);

        screen.findViewById(R.id.sharemyloc).performClick();
        // The address has no trailing newline here, so the URL follows it directly.
        assertEquals("My Location ==>Westminster, Londonhttp://maps.google.com/maps?q=51.5007,-0.1246&iwloc=A",
                sharedText(screen));
    }

    @Test
    public void currentLocationWithoutAFixSaysLocationNotFound() {
        Host.installPlayServices();
        // setUp's empty Location is the fix here, so no marker is placed. Sharing shows a dialog
        // instead of starting an activity.
        CurrentLocation screen = open(CurrentLocation.class, tapCell(4));
        assertEquals(0, Host.mapOf(screen, R.id.map).getMarkers().size());
        screen.findViewById(R.id.sharemyloc).performClick();
        assertEquals("Location not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mapTapFindsTheAddressMarksItAndSharesIt() {
        Host.installPlayServices();
        MapActivtiy screen = open(MapActivtiy.class, tapCell(5));
        // Sharing before any tap only shows a hint toast and starts nothing.
        screen.findViewById(R.id.sharemyloc).performClick();
        assertEquals("Please touch on Map to find any Address.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Address a = new Address(Locale.US);
        a.setAddressLine(0, "1 Quay Street");
        a.setAddressLine(1, "London");
        FixedGeocoder.answer = Collections.singletonList(a);
        GoogleMap map = Host.mapOf(screen, R.id.map);
        // Two taps come before settle, so both lookups are queued. The assertions expect a single
        // marker, placed at the second tap's point.
        map.getOnMapClickListener().onMapClick(new LatLng(51.5, -0.12));
        map.getOnMapClickListener().onMapClick(new LatLng(51.51, -0.13));
        settle();
        assertEquals("1 Quay Street\nLondon\n", ((TextView) screen.findViewById(R.id.address)).getText().toString());
        assertEquals(1, map.getMarkers().size());
        assertEquals("1 Quay Street\nLondon\n", map.getMarkers().get(0).getTitle());
        assertEquals(51.51, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        screen.findViewById(R.id.sharemyloc).performClick();
        // The shared text is "Address:", then the address, then the URL built from the tapped
        // point.
        assertEquals("Address:1 Quay Street\nLondon\nhttp://maps.google.com/maps?q=51.51,-0.13&iwloc=A", sharedText(screen));
    }

    @Test
    public void mapTapWithNoAddressSaysSo() {
        Host.installPlayServices();
        MapActivtiy screen = open(MapActivtiy.class, tapCell(5));
        GoogleMap map = Host.mapOf(screen, R.id.map);
        map.getOnMapClickListener().onMapClick(new LatLng(10.0, 20.0));
        settle();
        // With an empty geocoder answer, the label and the marker title both show the fixed
        // no-address text.
        assertEquals("No Address found.", ((TextView) screen.findViewById(R.id.address)).getText().toString());
        assertEquals("No Address found.", map.getMarkers().get(0).getTitle());
        screen.findViewById(R.id.sharemyloc).performClick();
        assertTrue(sharedText(screen).endsWith("http://maps.google.com/maps?q=10.0,20.0&iwloc=A"));
    }

    @Test
    public void mapTapAsksTheGeocoderOffTheMainThread() {
        Host.installPlayServices();
        MapActivtiy screen = open(MapActivtiy.class, tapCell(5));
        Host.mapOf(screen, R.id.map).getOnMapClickListener().onMapClick(new LatLng(10.0, 20.0));
        // Before settle the lookup is only queued, so caller is still null. Once bg runs it,
        // caller must be set to a thread other than the main looper's.
        assertNull(FixedGeocoder.caller);
        settle();
        assertNotNull(FixedGeocoder.caller);
        assertNotSame(Looper.getMainLooper().getThread(), FixedGeocoder.caller);
    }

    @Test
    public void distanceTapsStartEndAndStartOver() {
        Host.installPlayServices();
        DistanceActivity screen = open(DistanceActivity.class, tapCell(2));
        GoogleMap map = Host.mapOf(screen, R.id.map);
        TextView distance = (TextView) screen.findViewById(R.id.distance);

        // The first tap places only the start marker.
        map.getOnMapClickListener().onMapClick(new LatLng(0, 1));
        assertEquals(1, map.getMarkers().size());
        assertEquals(0, map.getPolylines().size());
        // The second tap adds the end marker and a line through both points. From (0,1) to (0,2)
        // is one degree of longitude on the equator, shown as 111.32 km.
        map.getOnMapClickListener().onMapClick(new LatLng(0, 2));
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(new LatLng(0, 1), new LatLng(0, 2)), map.getPolylines().get(0).getPoints());
        assertEquals("Distance: 111.32 km", distance.getText().toString());

        // A third tap clears both markers and the line, keeps the new point as the start, and
        // shows the prompt for an end point again.
        map.getOnMapClickListener().onMapClick(new LatLng(5, 5));
        assertEquals(1, map.getMarkers().size());
        assertEquals(5.0, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(0, map.getPolylines().size());
        assertEquals("Tap the end point on the map", distance.getText().toString());
    }

    @Test
    public void mapCellsWithoutPlayServicesAskToGetThem() {
        // Play services are not installed in this test, so each map cell starts no activity and
        // opens a dialog. Comparing with the previous latest dialog proves each tap opened its
        // own.
        for (int cell : new int[]{2, 4, 5}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            assertNull(tapCell(cell));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(before, dialog);
            assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
        }
    }
}
