/*
 * Tests the location history list and the route map that a row opens. Each test seeds the location
 * database, builds the history screen and settles it by running the paused AsyncTask executor and
 * idling the main looper in turn, so queries finish and their results get posted. A tapped row is
 * expected to start the map activity for that row's date, and Host then inspects its GoogleMap.
 * Without Play services the tap instead shows the Play services dialog.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vallano.gps.route.finder.tracker.database.LocationDatabase;
import com.vallano.gps.route.finder.tracker.database.LocationRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryTest {

    private Application app;
    private PausedExecutorService bg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationHistory.historyItems.clear();
        LocationHistory.detailItems.clear();
        // These statics outlive each test, so the lists are cleared and the flags set before any
        // activity is built, and catalogue_url is pointed at a loopback address.
        LocationHistory.fullScreenShown = true;
        LocationTrackerHome.fullScreenShown = true;
        ServiceLocation.isRunning = false;
        // The executor is kept so that settle can run queued AsyncTask work on the test thread.
        bg = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(bg);
        app.getSharedPreferences("myPrefs", 0).edit().putString("catalogue_url", "http://127.0.0.1:1/none").commit();
    }

    /**
     * Saves count records for one date, with the text and coordinates built from the index. Index
     * 2, for example, gives the time 02:15 PM, latitude 51.2 and longitude -0.12.
     */
    private void store(String date, int count) {
        LocationDatabase db = new LocationDatabase(app);
        for (int i = 0; i < count; i++) {
            db.saveLocation(new LocationRecord("Street " + date + "/" + i, date, "0" + i + ":15 PM", "51." + i, "-0.1" + i));
        }
    }

    /**
     * Three rounds allow for chains in which background results post main-thread work that queues
     * more background tasks.
     */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            bg.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Drains the queue of started intents until it reaches an explicit one for cls. Intents passed
     * over on the way are discarded, and null means none matched.
     */
    private Intent started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private LocationHistory openHistory(Intent intent) {
        LocationHistory history = Robolectric.buildActivity(LocationHistory.class, intent).setup().get();
        settle();
        return history;
    }

    /**
     * Clicks a row using a freshly made row view and builds the LocationPoygon screen from the
     * resulting intent. It returns null when the tap started no such activity.
     */
    private LocationPoygon tapRow(LocationHistory history, int row) {
        ListView list = (ListView) history.findViewById(R.id.log_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        Intent route = started(LocationPoygon.class);
        if (route == null) {
            return null;
        }
        LocationPoygon poygon = Robolectric.buildActivity(LocationPoygon.class, route).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return poygon;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog ratePrompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && "Rate this App".equals(shadowOf(d).getTitle().toString()) ? d : null;
    }

    @Test
    public void gridCellOneListsEveryFixAndDrawsTheRouteOfOneDate() {
        Host.installPlayServices();
        store("01-03-2024", 4);
        store("02-03-2024", 6);
        app.getSharedPreferences("myPrefs", 0).edit().putInt("mapType", 2).commit();
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        LocationHistory history = openHistory(started(LocationHistory.class));

        ListView list = (ListView) history.findViewById(R.id.log_list);
        ListAdapter adapter = list.getAdapter();
        // Ten records over two dates are expected with the later date first, each date in
        // descending index. Row 0 is index 5 of the second date, and row 6 is index 3 of the
        // first.
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < 10; i++) {
            View row = adapter.getView(i, null, list);
            String date = i < 6 ? "02-03-2024" : "01-03-2024";
            int n = i < 6 ? 5 - i : 9 - i;
            assertEquals("Street " + date + "/" + n, text(row, R.id.address));
            assertEquals(date, text(row, R.id.date));
            assertEquals("0" + n + ":15 PM", text(row, R.id.time));
        }

        // Row 7 belongs to the first date, so its map should show that date's four fixes. The
        // mapType 2 stored earlier is expected to appear as satellite.
        GoogleMap map = Host.mapOf(tapRow(history, 7), R.id.map);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        List<LatLng> stored = new ArrayList<LatLng>();
        for (int i = 0; i < 4; i++) {
            stored.add(new LatLng(Double.parseDouble("51." + i), Double.parseDouble("-0.1" + i)));
        }
        List<Marker> markers = map.getMarkers();
        assertEquals(4, markers.size());
        List<LatLng> drawn = new ArrayList<LatLng>();
        for (Marker m : markers) {
            drawn.add(m.getPosition());
            int n = stored.indexOf(m.getPosition());
            // Each title is the time, a space, a newline, a space and then the address, and the
            // index is recovered from the marker's position.
            assertEquals("0" + n + ":15 PM \n Street 01-03-2024/" + n, m.getTitle());
        }
        assertEquals(1, map.getPolylines().size());
        assertEquals(drawn, map.getPolylines().get(0).getPoints());
        // The polyline may run in either direction, and one reversal lets both orders match the
        // stored order.
        if (!drawn.equals(stored)) {
            Collections.reverse(drawn);
        }
        assertEquals(stored, drawn);
        // The last camera update must frame all four points. Southwest comes from the lowest
        // latitude, 51.0, and the lowest longitude, -0.13; northeast comes from 51.3 and -0.1.
        CameraUpdate camera = map.getCameraUpdates().get(map.getCameraUpdates().size() - 1);
        assertEquals(new LatLng(51.0, -0.13), camera.bounds.southwest);
        assertEquals(new LatLng(51.3, -0.1), camera.bounds.northeast);
    }

    @Test
    public void emptyHistorySaysSo() {
        // With a bare intent and an empty database, the info text shows and the list is given no
        // adapter.
        LocationHistory history = openHistory(new Intent(app, LocationHistory.class));
        TextView info = (TextView) history.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("No Locations found.", info.getText().toString());
        assertNull(((ListView) history.findViewById(R.id.log_list)).getAdapter());
    }

    @Test
    public void withoutPlayServicesARowShowsThePlayServicesDialog() {
        // Play services are not installed in this test, so the tap must start no map and show the
        // Get Google Play services dialog instead.
        store("01-03-2024", 3);
        LocationHistory history = openHistory(new Intent(app, LocationHistory.class));
        assertNull(tapRow(history, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void ratePromptShowsOnceWhicheverAnswer() {
        Host.installPlayServices();
        store("01-03-2024", 2);
        store("02-03-2024", 3);
        LocationHistory history = openHistory(new Intent(app, LocationHistory.class));
        // Rows 0 to 2 hold the later date and rows 3 and 4 the earlier one. A first map visit,
        // here to row 4, must not bring up the rate prompt.
        assertNotNull(tapRow(history, 4));
        assertNull(ratePrompt());

        int[] answers = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int answer : answers) {
            // With showRatePopup removed, the next map visit is expected to prompt. After either
            // button is pressed, a further visit must not prompt again.
            app.getSharedPreferences("myPrefs", 0).edit().remove("showRatePopup").commit();
            assertEquals(3, Host.mapOf(tapRow(history, 0), R.id.map).getMarkers().size());
            AlertDialog prompt = ratePrompt();
            assertNotNull(prompt);
            prompt.getButton(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isShowing());
            assertNotNull(tapRow(history, 0));
            assertNull("answer " + answer, ratePrompt());
        }
    }
}
