/*
 * Drives the location-tracking flow under Robolectric. The home screen starts ServiceLocation,
 * simulated fixes arrive through the shadow LocationManager, and each fix is stored with its
 * geocoded address. It also checks the settings that pick provider and interval, the grid cell
 * that toggles tracking, and the boot broadcast. setUp resets the static fields of
 * ServiceLocation, LocationTrackerHome and FixedGeocoder that carry state between tests, and
 * pauses AsyncTask work. The helpers fix, geocodes and rows feed a fix, choose the geocoder's
 * answer and read back the database. CheckedLocationManager makes update requests fail without
 * permission, so the service's handling of that case can be checked.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.vallano.gps.route.finder.tracker.database.LocationDatabase;
import com.vallano.gps.route.finder.tracker.database.LocationRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Both shadows apply to every test in the class; CheckedLocationManager takes the place of the
 * default LocationManager shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FixedGeocoder.class, LocationTrackingTest.CheckedLocationManager.class})
public class LocationTrackingTest {

    /** Throws without location permission, as the system does. */
    @Implements(LocationManager.class)
    public static class CheckedLocationManager extends ShadowLocationManager {
        /**
         * Only coarse permission is checked, and grant() gives it together with fine. The test
         * that never calls grant() relies on this throw to see the service stop itself.
         */
        @Implementation
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            // With permission, the call falls through to Robolectric's own bookkeeping. That is
            // what getLocationUpdateListeners and getLocationRequests read back in
            // providerAndIntervalFollowTheSettings.
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    private Application app;
    private LocationManager lm;
    // Fake wall clock in milliseconds; each fix moves it forward one hour, so successive fixes
    // carry strictly increasing times.
    private long clock = 1_700_000_000_000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // These are static fields, so each is put back to a known value here and every test starts
        // the same whatever ran before.
        ServiceLocation.isRunning = false;
        ServiceLocation.lastLocation = new Location("");
        ServiceLocation.lastAddress = null;
        LocationTrackerHome.fullScreenShown = true;
        FixedGeocoder.answer = Collections.emptyList();
        // With a paused executor, AsyncTask background work runs only when something runs the
        // executor. No test in this class does, so any task a screen starts stays queued.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // Checks that the intent targets ServiceLocation, then creates the service and delivers one
    // start command (flags 0, start id 1). It returns the live instance so tests can inspect its
    // listeners and whether it stopped itself.
    private ServiceLocation startService(Intent intent) {
        assertEquals(ServiceLocation.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(ServiceLocation.class, intent).create().startCommand(0, 1).get();
    }

    // Builds a network-provider fix stamped an hour after the previous one, in both wall-clock and
    // elapsed-realtime terms. It hands the fix to the registered listeners through the shadow,
    // then idles the main looper so callbacks posted there run before the test asserts. Example:
    // the first call moves clock from 1_700_000_000_000 to 1_700_003_600_000, and elapsed time
    // becomes that value times 1_000_000 ns.
    private Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        clock += 3_600_000L;
        l.setTime(clock);
        l.setElapsedRealtimeNanos(clock * 1_000_000L);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    // Makes the geocoder's answer a single US address whose lines are the given strings at indexes
    // 0, 1 and so on. The assertions expect the service to end each line with a newline, so ("12
    // Main Street", "Springfield") becomes "12 Main Street\nSpringfield\n".
    private void geocodes(String... lines) {
        Address a = new Address(Locale.US);
        for (int i = 0; i < lines.length; i++) {
            a.setAddressLine(i, lines[i]);
        }
        FixedGeocoder.answer = Arrays.asList(a);
    }

    // Opens a new LocationDatabase on the application context on each call, so it reads whatever
    // the service has written so far.
    private List<LocationRecord> rows() {
        return new LocationDatabase(app).getAllLocations();
    }

    // Uses the dd-MM-yyyy pattern that stored dates are compared with. Taking it before and after
    // the fixes lets a run that crosses midnight still pass.
    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    private LocationTrackerHome launchHome() {
        // setup() runs create, start and resume. Idling the main looper afterwards lets work the
        // home screen posts run before the caller looks at its effects.
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void firstLaunchTracksAndStoresEachFixWithItsAddress() {
        grant();
        geocodes("12 Main Street", "Springfield");
        String dayBefore = today();
        LocationTrackerHome home = launchHome();
        // On first launch the home screen turns tracking on, shown by the toast and by the service
        // intent it queued. The test then starts that service by hand, since the service is not
        // created until startService builds it.
        assertEquals("Location Updates are ON", ShadowToast.getTextOfLatestToast());
        startService(shadowOf(home).getNextStartedService());
        assertTrue(ServiceLocation.isRunning);

        Location first = fix(40.5, -74.25);
        assertEquals(40.5, ServiceLocation.lastLocation.getLatitude(), 0);
        assertEquals("12 Main Street\nSpringfield\n", ServiceLocation.lastAddress);
        fix(40.75, -74.5);

        // Rows come back newest first. Index 0 is the second fix (latitude 40.75) and index 1 is
        // the first fix, stored with the address geocoded for it.
        List<LocationRecord> rows = rows();
        assertEquals(2, rows.size());
        LocationRecord r = rows.get(1);
        assertEquals("12 Main Street\nSpringfield\n", r.getAddress());
        assertTrue(r.getDate(), Arrays.asList(dayBefore, today()).contains(r.getDate()));
        // Stored time is expected in 12-hour "hh:mm AM" or "hh:mm PM" form.
        assertTrue(r.getTime(), r.getTime().matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(first.getLatitude(), Double.parseDouble(r.getLat()), 0);
        assertEquals(first.getLongitude(), Double.parseDouble(r.getLang()), 0);
        assertEquals("40.75", rows.get(0).getLat());
    }

    @Test
    public void providerAndIntervalFollowTheSettings() {
        grant();
        // Each case is {network setting, time setting, expected minutes}. Network 0 registers on
        // the network provider only, 1 on GPS only, and 2 on both. Time settings 0, 3 and 6 must
        // give 5, 20 and 60 minutes.
        int[][] cases = {{0, 0, 5}, {1, 3, 20}, {2, 6, 60}};
        for (int[] c : cases) {
            app.getSharedPreferences("myPrefs", 0).edit().putInt("network", c[0]).putInt("time", c[1]).commit();
            ServiceLocation s = startService(new Intent(app, ServiceLocation.class));
            boolean network = shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(s);
            boolean gps = shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(s);
            assertEquals("network " + c[0], c[0] != 1, network);
            assertEquals("network " + c[0], c[0] != 0, gps);
            // When both providers are registered, the GPS request's interval is the one checked.
            String provider = gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // Minutes become milliseconds; for example, 20 × 60000 = 1_200_000.
            assertEquals(c[2] * 60000L, shadowOf(lm).getLocationRequests(provider).get(0).getIntervalMillis());
            // The next case reads get(0) and expects only the new service's request to be there,
            // so each service is destroyed before the loop moves on.
            s.onDestroy();
        }
    }

    @Test
    public void noAddressSavesAFallbackThatSharesOnItsOwnLine() {
        grant();
        startService(new Intent(app, ServiceLocation.class));
        // setUp left the geocoder's answer empty, so both the cached and the stored address must
        // be the fallback text, which ends in a newline.
        fix(10, 20);
        assertEquals("Address not found\n", ServiceLocation.lastAddress);
        assertEquals(ServiceLocation.lastAddress, rows().get(0).getAddress());

        // The share text is "My Location ==>", then the address, then the map query URL. The
        // fallback's trailing newline is what puts the URL on its own line.
        CurrentLocation screen = Robolectric.buildActivity(CurrentLocation.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.sharemyloc).performClick();
        // The started activity is a chooser, and the send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My Location ==>Address not found\nhttp://maps.google.com/maps?q=10.0,20.0&iwloc=A",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutPermissionItStopsInsteadOfCrashing() {
        // grant() is not called here, so CheckedLocationManager throws. The service must leave
        // isRunning false and stop itself.
        ServiceLocation s = startService(new Intent(app, ServiceLocation.class));
        assertFalse(ServiceLocation.isRunning);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void cellZeroTurnsTrackingOffAndOnAgain() {
        grant();
        LocationTrackerHome home = launchHome();
        ServiceLocation s = startService(shadowOf(home).getNextStartedService());
        fix(1, 2);
        assertEquals(1, rows().size());

        // Grid position 0 is the tracking toggle. Clicking with the cell view itself lets the test
        // check that same view's drawable afterwards.
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        ImageView cell = (ImageView) grid.getChildAt(0);
        grid.performItemClick(cell, 0, 0);
        assertEquals("Location Updates are OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.serviceoff, shadowOf(cell.getDrawable()).getCreatedFromResId());
        // Drawing the cell onto a bitmap records its text draw calls. The second and fourth
        // recorded texts must be the words "Location" and "Updates".
        Canvas canvas = new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888));
        cell.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals("Location", drawn.getDrawnTextEvent(1).text);
        assertEquals("Updates", drawn.getDrawnTextEvent(3).text);
        // After tracking is switched off, a new fix adds no row and the service has stopped
        // itself.
        fix(3, 4);
        assertEquals(1, rows().size());
        assertTrue(shadowOf(s).isStoppedBySelf());

        // Switching back on must show the on drawable and start ServiceLocation again.
        grid.performItemClick(cell, 0, 0);
        assertEquals("Location Updates are ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.serviceon, shadowOf(cell.getDrawable()).getCreatedFromResId());
        assertEquals(ServiceLocation.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootStartsTrackingOnlyWhenLeftOn() {
        // The first boot, with no "isserviceon" flag saved, must start nothing. Once the flag is
        // true, the same broadcast must start ServiceLocation.
        boot();
        assertNull(shadowOf(app).getNextStartedService());
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("isserviceon", true).commit();
        boot();
        assertEquals(ServiceLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Idling lets the receiver's work run before the caller checks for a started service.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
