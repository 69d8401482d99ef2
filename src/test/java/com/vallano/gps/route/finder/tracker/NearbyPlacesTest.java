/*
 * Covers the nearby-places path. A home grid cell opens Act1, and choosing a kind there opens
 * Act3, which asks a StubServer for places near ServiceLocation.lastLocation and lists them. Act3
 * can also show them on a map and opens PlaceDetailsActivity for a picked place. setUp starts the
 * server on files under stubs/server/data and points the "places_url" default preference at it, so
 * the places the tests expect come from those files. chooseKind installs bg just before building
 * Act3, settle alternates looper idling with running bg until no work is left, and tearDown stops
 * the server.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    /**
     * Positions in Act1's list of kinds.
     */
    private static final int ATM = 0, HOSPITAL = 2, BUS_STATION = 7;
    private Application app;
    private StubServer server;
    private PausedExecutorService bg;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        server = new StubServer(new File("stubs/server/data"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("places_url", server.url("/maps/api/place/nearbysearch/json?")).commit();
        Location fix = new Location("gps");
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        ServiceLocation.lastLocation = fix;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void settle() {
        // The loop repeats because results handled on the main thread can queue more background
        // work. It stops once runAll finds nothing to run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (bg.runAll() > 0);
    }

    private Act3 chooseKind(Act1 kinds, int position) {
        kinds.getListView().performItemClick(kinds.getListAdapter().getView(position, null, kinds.getListView()), position, position);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Act3.class.getName(), next.getComponent().getClassName());
        // A new executor for each Act3, so settle runs only work started from this screen onward.
        bg = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(bg);
        Act3 places = Robolectric.buildActivity(Act3.class, next).setup().get();
        settle();
        return places;
    }

    private Act3 chooseKind(int position) {
        return chooseKind(Robolectric.buildActivity(Act1.class).setup().get(), position);
    }

    private static View row(Act3 a, int i) {
        // Rows are made by the wrapped adapter, so index i is the i-th place whatever header or
        // footer views the list adds.
        return ((HeaderViewListAdapter) a.listView.getAdapter()).getWrappedAdapter().getView(i, null, a.listView);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Each row as "name|address|distance". */
    private static List<String> rows(Act3 a) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = a.listView.getAdapter();
        // The list's adapter counts one view more than there are places, and the - 1 leaves it
        // out. A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount() - 1; i++) {
            View v = row(a, i);
            rows.add(text(v, R.id.name) + "|" + text(v, R.id.address) + "|" + text(v, R.id.distance));
        }
        return rows;
    }

    /**
     * Builds PlaceDetailsActivity from the activity intent started last and checks the name and
     * address it shows.
     */
    private PlaceDetailsActivity details(String name, String address) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), next.getComponent().getClassName());
        PlaceDetailsActivity d = Robolectric.buildActivity(PlaceDetailsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, ((TextView) d.findViewById(R.id.name)).getText().toString());
        assertEquals(address, ((TextView) d.findViewById(R.id.address)).getText().toString());
        return d;
    }

    @Test
    public void gridKindPlacesAndDetails() {
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains activities the home screen started at launch, so the next poll returns what the
        // cell click starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // Cell 3 opens the list of kinds.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Intent toKinds = shadowOf(app).getNextStartedActivity();
        assertEquals(Act1.class.getName(), toKinds.getComponent().getClassName());
        Act1 kinds = Robolectric.buildActivity(Act1.class, toKinds).setup().get();
        assertEquals("Hospital", text(kinds.getListAdapter().getView(HOSPITAL, null, kinds.getListView()), R.id.txt));

        Act3 places = chooseKind(kinds, HOSPITAL);
        // Each place shows its distance to two decimals with "KM". For example, the clinic is 3.51
        // KM from the fix set in setUp.
        assertEquals(Arrays.asList("Riverside Hospital|1 Riverside Walk|1.20 KM", "East Park Clinic|40 East Park Road|3.51 KM"),
                rows(places));
        places.listView.performItemClick(row(places, 1), 1, 1);
        PlaceDetailsActivity d = details("East Park Clinic", "40 East Park Road");
        List<Marker> markers = Host.mapOf(d, R.id.map).getMarkers();
        assertEquals(1, markers.size());
        // The marker sits at the picked place's position from the stub data, not at the user's
        // fix.
        assertEquals(new LatLng(51.5007, -0.07402), markers.get(0).getPosition());
        assertEquals("East Park Clinic", markers.get(0).getTitle());
    }

    @Test
    public void radiusChangeAsksAgain() {
        Act3 places = chooseKind(HOSPITAL);
        assertEquals(2, rows(places).size());
        // Each radius change sends a new request, so settle must run before rows are read.
        // Selection 0 leaves one hospital and selection 2 gives three.
        places.radiusSpinner.setSelection(0);
        settle();
        assertEquals(Arrays.asList("Riverside Hospital|1 Riverside Walk|1.20 KM"), rows(places));
        places.radiusSpinner.setSelection(2);
        settle();
        assertEquals(3, rows(places).size());
        assertEquals("South Hill Hospital|3 South Hill|8.00 KM", rows(places).get(2));
    }

    @Test
    public void mapModeMarkersOpenTheirPlace() {
        // Here mapType is a string in the default preferences, unlike the int in myPrefs that the
        // map screens read.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mapType", "2").commit();
        Act3 places = chooseKind(HOSPITAL);
        GoogleMap map = Host.mapOf(places, R.id.location);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The map button shows the map layout and hides the list. The map then holds one marker
        // per listed place, titled "name : address".
        places.findViewById(R.id.mapbtn).performClick();
        assertEquals(View.VISIBLE, places.findViewById(R.id.maplayout).getVisibility());
        assertEquals(View.GONE, places.findViewById(R.id.listlayout).getVisibility());
        assertEquals(2, map.getMarkers().size());
        Marker clinic = map.getMarkers().get(1);
        assertEquals("East Park Clinic : 40 East Park Road", clinic.getTitle());
        // Clicking a marker shows a toast and opens that place's details.
        map.getOnMarkerClickListener().onMarkerClick(clinic);
        assertEquals("Marker Clicked", ShadowToast.getTextOfLatestToast());
        details("East Park Clinic", "40 East Park Road");

        // The list button switches back, and the list still holds the same two places.
        places.findViewById(R.id.list123).performClick();
        assertEquals(View.VISIBLE, places.findViewById(R.id.listlayout).getVisibility());
        assertEquals(View.GONE, places.findViewById(R.id.maplayout).getVisibility());
        assertEquals(2, rows(places).size());
    }

    @Test
    public void kindWithNoPlaceShowsNoPlaceText() {
        Act3 places = chooseKind(BUS_STATION);
        assertTrue(rows(places).isEmpty());
        assertEquals(View.VISIBLE, places.findViewById(R.id.noPlace).getVisibility());
    }

    @Test
    public void serverNotAnsweringLeavesNoWaitAndNoRows() {
        // The server stops before Act3 is built, so the load fails. The progress dialog must be
        // closed, no rows shown, and the screen left open.
        server.stop();
        Act3 places = chooseKind(HOSPITAL);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Places...", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertTrue(rows(places).isEmpty());
        assertFalse(places.isFinishing());
    }

    @Test
    public void sevenOrMorePlacesAllShowTheirTexts() {
        // ATM gives eight places. Rows from index 6 on must still carry their own texts and a
        // direction image, dir1 for row 6 and dir2 for row 7.
        Act3 places = chooseKind(ATM);
        List<String> rows = rows(places);
        assertEquals(8, rows.size());
        assertEquals("Cash Point 1|10 High Street|0.22 KM", rows.get(0));
        assertEquals("Cash Point 6|60 High Street|1.50 KM", rows.get(6));
        assertEquals("Cash Point 8|80 High Street|1.73 KM", rows.get(7));
        assertEquals(R.drawable.dir1, shadowOf(((ImageView) row(places, 6).findViewById(R.id.dir_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dir2, shadowOf(((ImageView) row(places, 7).findViewById(R.id.dir_img)).getDrawable()).getCreatedFromResId());
    }
}
