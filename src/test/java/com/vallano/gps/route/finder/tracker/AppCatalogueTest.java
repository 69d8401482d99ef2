/*
 * Drives LocationTrackerHome, FullScreenAd and the More Apps screens under Robolectric against a
 * StubServer serving files from a data folder. The tests check tab titles, adapters, images and
 * the store links that clicks open. AsyncTasks run on a paused executor, so each test decides when
 * background work runs. Helpers then step the host to let callbacks and Picasso loads land. Clicks
 * are judged by the next started intent, after older intents have been drained.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallano.gps.route.finder.tracker.json.AppDetails;
import com.vallano.gps.route.finder.tracker.json.AppInfo;
import com.vallano.gps.route.finder.tracker.json.DrawableAppAdapter;
import com.vallano.gps.route.finder.tracker.json.JsonTabFragment;
import com.vallano.gps.route.finder.tracker.json.MainActivity;
import com.vallano.gps.route.finder.tracker.json.PicassoHomeAdapter;
import com.vallano.gps.route.finder.tracker.json.PlainAppAdapter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppCatalogueTest {
    /**
     * This folder is relative to the working directory. Several tests read its catalogue.json and
     * images/app.png.
     */
    private static final File DATA = new File("stubs/server/data");
    /**
     * P is the shared package prefix. An app named P + x is expected to open STORE + x.
     */
    private static final String P = "com.examplestudio.", STORE = "market://details?id=" + P;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private PausedExecutorService bg;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive any one activity. Without the reset, one test's promo or exit
        // flags would leak into the next test.
        LocationTrackerHome.fullScreenShown = false;
        LocationTrackerHome.exitingApp = false;
        LocationTrackerHome.promoBanner = null;
        LocationTrackerHome.promoPackage = null;
        // Clears the kill record so the exit check in the back-button test sees only its own kill.
        ShadowProcess.clearKilledProcesses();
        bg = new PausedExecutorService();
        // Background tasks queue here and run only on bg.runAll(), which lets a test observe the
        // screen before the catalogue load finishes.
        ShadowPausedAsyncTask.overrideExecutor(bg);
    }

    @After
    public void tearDown() {
        // server stays null in tests that never call home().
        if (server != null) server.stop();
    }

    @Test
    public void stubCatalogueFillsHomeAndOnlineTabsOpenStorePages() throws Exception {
        LocationTrackerHome home = home(DATA);
        for (ImageView top : tops(home)) {
            assertTrue(picasso(top));
            assertNotNull(top.getAnimation());
        }
        MainActivity main = moreApps(home);
        // With the stub catalogue loaded, the tab titles are in capitals. The offline test expects
        // the bundled titles instead.
        assertEquals(Arrays.asList("HOME", "TOOLS", "GAMES"), tabs(main));
        ListView homeList = list(main, 0);
        assertEquals(PicassoHomeAdapter.class, homeList.getAdapter().getClass());
        // Row 0 is the header row. Row 1 holds several apps, each in its own rel_app view, so the
        // click goes to that view.
        assertEquals(STORE + "callerlocation", open(homeList.getChildAt(0)));
        assertEquals(STORE + "flashlight", open(homeList.getChildAt(1).findViewById(R.id.rel_app2)));
        ListView tools = list(main, 1);
        assertTrue(tools.getAdapter() instanceof PlainAppAdapter);
        // PlainAppAdapter hands position 0 to its parent's header, and later rows hold one app
        // each.
        assertEquals(STORE + "flashlight", open(tools.getChildAt(0)));
        assertEquals(STORE + "mobilenumberlocator", open(tools.getChildAt(3)));
    }

    @Test
    public void fullScreenAdShowsThePromoOpensItsStorePageAndCloses() throws Exception {
        // home() has already run the catalogue load, which started the ad, so the first started
        // intent is the ad's.
        Intent started = shadowOf(home(DATA)).getNextStartedActivity();
        assertEquals(FullScreenAd.class.getName(), started.getComponent().getClassName());
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class, started).setup().get();
        assertTrue(picasso(ad.promoImage));
        // This is the promo the stub catalogue yields when none of its apps is installed. The
        // installed-apps test expects carracing instead.
        assertEquals(STORE + "bubbleshooter", open(ad.promoImage));
        ad.closeButton.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void offlineShowsThePlaceholderAdAfterTheWaitAndTheAssetTabs() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
        // Offline, nothing starts straight away. The ad appears only after the queued background
        // task runs and the main looper delivers its result.
        assertNull(shadowOf(app).getNextStartedActivity());
        bg.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.promo, shadowOf(ad.promoImage.getDrawable()).getCreatedFromResId());
        // Without a promo banner the image keeps its promo resource and has no listener, so a
        // click starts no activity.
        assertNull(click(ad.promoImage));

        MainActivity main = moreApps(home);
        // Offline, the tabs come from bundled data, which has six titles in mixed case.
        assertEquals(Arrays.asList("Home", "Tools", "Entertainment", "Photography", "Communication", "Games"), tabs(main));
        ListView homeList = list(main, 0);
        assertTrue(homeList.getAdapter() instanceof DrawableAppAdapter);
        assertEquals(STORE + "callernameannouncer", open(homeList.getChildAt(0)));
        assertEquals(STORE + "gpsroutefinder", open(homeList.getChildAt(1).findViewById(R.id.rel_app2)));
        ListView tools = list(main, 1);
        assertEquals(STORE + "flashlight", open(tools.getChildAt(0)));
        assertEquals(STORE + "mobile.caller.number.locator", open(tools.getChildAt(1).findViewById(R.id.rel_app3)));

        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // The settings menu item opens the page at MainActivity.facebookUrl.
        assertEquals(MainActivity.facebookUrl, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreachableCatalogueFallsBackToThePlainAdTheAssetTabsAndTheDialogsOwnApps() throws Exception {
        // An empty folder leaves the stub server with no catalogue to serve, so the load fails
        // while the network stays up.
        LocationTrackerHome home = home(tmp.newFolder("empty"));
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.promo, shadowOf(ad.promoImage.getDrawable()).getCreatedFromResId());
        MainActivity main = moreApps(home);
        assertEquals("Tools", tabs(main).get(1));
        main.showMoreAppsDialog();
        // Even without a catalogue, the dialog's own app slots link to store pages.
        assertEquals(STORE + "callernameannouncer", open(ShadowDialog.getLatestDialog().findViewById(R.id.app1)));
    }

    @Test
    public void aShortLastSectionShowsTheAppsItHasAndASeventhSectionHasATitle() {
        ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
        ArrayList<AppDetails> details = new ArrayList<AppDetails>();
        // Both adapters get the same twenty apps, so one set of assertions checks each at position
        // 19.
        for (int i = 0; i < 20; i++) {
            AppInfo info = new AppInfo();
            info.setAppName("App " + i);
            info.setDownloads(P + i);
            info.setIcon("dir1");
            infos.add(info);
            AppDetails detail = new AppDetails();
            detail.setDescription("App " + i);
            detail.setCategory(P + i);
            details.add(detail);
        }
        ListView parent = new ListView(app);
        for (View row : Arrays.asList(new DrawableAppAdapter(app, infos).getView(19, null, parent),
                new PicassoHomeAdapter(app, details).getView(19, null, parent))) {
            // The title is compared in lower case so the check holds whatever case the layout
            // gives it.
            assertEquals("must have apps", ((TextView) row.findViewById(R.id.apps_tittle)).getText().toString().toLowerCase());
            assertEquals("App 19", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.rel_app2).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.rel_app3).getVisibility());
            // Downloads and category both hold P + 19, so the first slot opens STORE + "19".
            assertEquals(STORE + "19", open(row.findViewById(R.id.rel_app1)));
        }
    }

    @Test
    public void aTabWhoseFileIsMissingShowsOnlyItsHeaderRow() {
        AppInfo header = new AppInfo();
        header.setDownloads(P + "flashlight");
        header.setIcon("dir1");
        Bundle args = new Bundle();
        args.putSerializable("appModel", header);
        // No data exists for this file name, so the list should hold only the header row built
        // from appModel.
        args.putString("filename", "missing.json");
        JsonTabFragment tab = new JsonTabFragment();
        tab.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
        assertEquals(1, ((ListView) tab.getView().findViewById(R.id.app_list)).getAdapter().getCount());
    }

    @Test
    public void installedAppsAreSkippedForThePromoAndOpenedFromTheirRows() throws Exception {
        Host.install(P + "bubbleshooter");
        Host.install(P + "flashlight");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = P + "flashlight";
        info.activityInfo.name = P + "flashlight.Main";
        // A launcher activity for flashlight gives "Open" a target to start in place of a store
        // page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(P + "flashlight"), info);

        LocationTrackerHome home = home(DATA);
        // bubbleshooter is installed, so the promo moves on to carracing.
        assertEquals(P + "carracing", LocationTrackerHome.promoPackage);
        ListView tools = list(moreApps(home), 1);
        // Tools row 1 is flashlight, which is installed. Its button reads Open and starts the
        // launcher activity registered above. Row 2 is not installed and reads Install.
        Button installed = (Button) tools.getChildAt(1).findViewById(R.id.dnld_icon);
        assertEquals("Open", installed.getText().toString());
        assertEquals("Install", ((Button) tools.getChildAt(2).findViewById(R.id.dnld_icon)).getText().toString());
        assertEquals(P + "flashlight.Main", click(installed).getComponent().getClassName());
    }

    @Test
    public void fewerThanThreeTopAppsLeaveTheThirdImageAndStillShowTheAd() throws Exception {
        JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(new File(DATA, "catalogue.json").toPath()), "UTF-8"));
        // entry 0 is TOP3 (cut to its second and first app), entry 2 is FULL (emptied)
        JSONArray top = catalogue.getJSONObject(0).getJSONArray("items");
        catalogue.getJSONObject(0).put("items", new JSONArray().put(top.get(1)).put(top.get(0)));
        catalogue.getJSONObject(2).put("items", new JSONArray());
        File data = tmp.newFolder("data");
        // The edited catalogue goes to a fresh folder along with images/app.png, so its image URLs
        // still resolve and DATA stays untouched.
        Files.write(new File(data, "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        new File(data, "images").mkdir();
        Files.copy(new File(DATA, "images/app.png").toPath(), new File(data, "images/app.png").toPath());

        List<ImageView> tops = tops(home(data));
        // The swap puts the old second app first, which shows the top list follows the file's
        // order.
        assertEquals(P + "callernameannouncer", LocationTrackerHome.topApps.get(0).getPackageName());
        assertTrue(picasso(tops.get(0)) && picasso(tops.get(1)));
        // Only two top apps exist, so the third image keeps its dir3 resource and gets no Picasso
        // load.
        assertEquals(R.drawable.dir3, shadowOf(tops.get(2).getDrawable()).getCreatedFromResId());
        assertNull(tops.get(0).getAnimation());
        // The ad still starts even though the FULL entry is empty.
        assertEquals(FullScreenAd.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensMoreAppsWhoseDialogOpensStorePagesCancelsAndExits() throws Exception {
        LocationTrackerHome home = home(DATA);
        // Draining discards the ad's intent, so the next intent is the one that back starts.
        drain();
        home.onBackPressed();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.exit));
        assertTrue(dialog.isShowing());
        assertTrue(picasso((ImageView) dialog.findViewById(R.id.app9)));
        assertEquals(STORE + "callernameannouncer", open(dialog.findViewById(R.id.app1)));
        assertEquals(STORE + "wordpuzzle", open(dialog.findViewById(R.id.app9)));
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel only hides the dialog; MainActivity keeps running.
        assertFalse(dialog.isShowing() || main.isFinishing());

        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(click(again.findViewById(R.id.exit)).hasCategory(Intent.CATEGORY_HOME));
        // Exit sends the user to the home screen, kills this process and finishes the activity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()) && main.isFinishing());

        MainActivity fromGrid = moreApps(home);
        fromGrid.onBackPressed();
        // No new dialog appears: the MainActivity opened from the grid simply finishes on back.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertTrue(fromGrid.isFinishing());
    }

    /**
     * Points the app at the stub catalogue through the catalogue_url preference, then builds the
     * home activity. It runs the queued background tasks and settles before returning. It must run
     * before any check of catalogue-driven state.
     */
    private LocationTrackerHome home(File data) throws Exception {
        server = new StubServer(data);
        // commit() stores the URL before the activity is built and reads it.
        app.getSharedPreferences("myPrefs", 0).edit().putString("catalogue_url", server.url("/catalogue.json")).commit();
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
        bg.runAll();
        settle();
        return home;
    }

    /**
     * Taps grid cell 6, which is More Apps in GridAdapter's order, then builds and settles the
     * MainActivity it started.
     */
    private MainActivity moreApps(LocationTrackerHome home) throws Exception {
        drain();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // The item id passed is 6 too, because GridAdapter's id equals the position.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        settle();
        return main;
    }

    private static List<ImageView> tops(LocationTrackerHome home) {
        return Arrays.asList((ImageView) home.findViewById(R.id.topImage1), (ImageView) home.findViewById(R.id.topImage2),
                (ImageView) home.findViewById(R.id.topImage3));
    }

    private static List<String> tabs(MainActivity main) {
        TabLayout tabLayout = (TabLayout) main.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.add(tabLayout.getTabAt(i).getText().toString());
        return titles;
    }

    private static ListView list(MainActivity main, int page) {
        // Fragments in a FragmentPagerAdapter are tagged android:switcher:<pager id>:<page>, so a
        // page's list is found without a handle on the adapter.
        String tag = "android:switcher:" + R.id.pager + ":" + page;
        return (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.app_list);
    }

    /** Whether Picasso puts a loaded picture into the view within five seconds. */
    private static boolean picasso(ImageView view) throws InterruptedException {
        // Stops stepping as soon as the drawable is Picasso's, for at most 50 steps, then checks
        // once more.
        for (int i = 0; i < 50 && !fromPicasso(view); i++) Host.step();
        return fromPicasso(view);
    }

    private static boolean fromPicasso(ImageView view) {
        // The check compares the simple class name, so a resource or placeholder drawable fails
        // it.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * Fails the test when the click starts something other than a VIEW intent, and otherwise
     * returns that intent's URI.
     */
    private String open(View view) {
        Intent started = click(view);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    private Intent click(View view) {
        // Draining first makes the returned intent the one this click started, or null when it
        // started none.
        drain();
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private void drain() {
        // The loop body is empty because each test of the condition pops one queued intent until
        // none remain.
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    private static void settle() throws InterruptedException {
        // Ten host steps give posted callbacks and image loads a fixed amount of time. This is a
        // fixed count, not a wait on a condition.
        for (int i = 0; i < 10; i++) Host.step();
    }
}
