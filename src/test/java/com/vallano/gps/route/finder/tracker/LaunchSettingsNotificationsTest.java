/*
 * These Robolectric tests cover the splash consent flow, both settings screens, the intervals the
 * tracking service requests, Firebase-style and OneSignal messages, AnotherActivity, the home
 * widget, the grid's links and the native-ads list. Each test builds its activities or services
 * directly and reads what they launched from the shadow application's queue of started intents.
 * Between steps it presses dialog buttons and idles the main looper. setUp resets static flags on
 * the app's classes before each test, and tearDown stops the stub HTTP server when a test has
 * started one.
 */
package com.vallano.gps.route.finder.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.onesignal.*;
import com.vallano.gps.route.finder.tracker.database.LocationDatabase;
import com.vallano.gps.route.finder.tracker.database.LocationRecord;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchSettingsNotificationsTest {
    /**
     * These are the three permissions the splash must request, granted or denied together in
     * several tests. Index 1 is the coarse-location entry whose rationale flag is set in the
     * denial test.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final Class<?> HOME = LocationTrackerHome.class;
    /**
     * This is the store details URI prefix; tests append a package name and compare the result
     * with the data of the started intent.
     */
    private static final String STORE = "market://details?id=";
    private Application app;
    private StubServer server;

    /** The host drops provider-wide widget updates; give them to that provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Before
    public void setUp() {
        // Application here means the app's own class in this package, which takes precedence over
        // the android.app wildcard import. The cast is needed because the runtime hands back the
        // platform type.
        app = (Application) RuntimeEnvironment.getApplication();
        // AsyncTasks are queued on a paused executor that this class keeps no reference to, so it
        // never drains them and their background work does not run in these tests.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Application.openInApp = false;
        Application.isWeb = false;
        ServiceLocation.isRunning = false;
    }

    @After
    public void tearDown() {
        // Only the tests that serve images create the stub server, so the field may be null here.
        if (server != null) server.stop();
    }

    @Test
    public void splashAsksConsentOnceThenLaterLaunchesGoHome() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The splash is expected to request permissions during setup, and the shadow keeps the
        // last request so its list can be compared with PERMS.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(PERMS)));
        // Granting first keeps the shadow's state in line with the results passed next, where 0 is
        // PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        shadowOf(app).grantPermissions(PERMS);
        splash.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0});
        // A grant alone must not navigate, because the first launch waits for the start button.
        assertNull(next());
        // Each link is expected to open a dialog whose WebView loads a bundled page named after
        // it.
        splash.findViewById(R.id.terms_and_conditions).performClick();
        assertPage("Terms and Conditions", "termsandconditions.html");
        splash.findViewById(R.id.privacy).performClick();
        assertPage("Privacy Policy", "privacypolicy.html");
        splash.findViewById(R.id.letsgo).performClick();
        assertStarted(HOME);

        // The second launch runs in the same application after the first one finished, so the
        // start button is expected to be hidden and home to be opened without a click.
        Splash later = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.letsgo).getVisibility());
        Intent started = null;
        // Polls up to 40 times at 100 ms, about four seconds, sleeping in real time between idles
        // so delayed or off-thread work has a chance to start home.
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(100);
            idle();
            started = next();
        }
        assertEquals(HOME.getName(), started.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsShowTheDeniedDialog() {
        // When the location results are denied on a first launch, the denial dialog must appear
        // and dismissing it must start nothing.
        Robolectric.buildActivity(Splash.class).setup().get().onRequestPermissionsResult(1, PERMS, new int[]{0, -1, -1});
        assertEquals("Sorry, Permissions Denied.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(next());
        // With isFirst set false in the moreapps preferences, dismissing the same denial dialog is
        // expected to start home instead.
        app.getSharedPreferences("moreapps", 0).edit().putBoolean("isFirst", false).commit();
        Robolectric.buildActivity(Splash.class).setup().get().onRequestPermissionsResult(1, PERMS, new int[]{-1, -1, -1});
        press(DialogInterface.BUTTON_NEUTRAL);
        assertStarted(HOME);
        // A pending rationale for coarse location does not stop the launch: with every result
        // granted it still goes home.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[1], true);
        Robolectric.buildActivity(Splash.class).setup().get().onRequestPermissionsResult(1, PERMS, new int[]{0, 0, 0});
        assertStarted(HOME);
    }

    @Test
    public void settingChoicesAreStoredForTheTrackerAndRateOpensTheStore() {
        // Grid cell 8 of home is clicked to open the settings, and the intent it starts is passed
        // to the builder for the Setting screen.
        Setting setting = Robolectric.buildActivity(Setting.class, clickGrid(home(), 8)).setup().get();
        idle();
        // choose takes the index of an entry in the preference's list dialog. Map-type entry 2 is
        // read back as 2, while the time and network choices are checked through the service
        // below.
        choose(setting, "mapType", 2);
        choose(setting, "time", 6);
        choose(setting, "network", 1);
        assertEquals(2, app.getSharedPreferences("myPrefs", 0).getInt("mapType", -1));
        shadowOf(app).grantPermissions(PERMS);
        // The service started here reads those choices. Time entry 6 is expected to give a GPS
        // request every 3600000 ms, one hour, and network entry 1 to register no network-provider
        // request at all.
        Robolectric.buildService(ServiceLocation.class).create().startCommand(0, 1);
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        assertEquals(3600000L, lm.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        assertTrue(lm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        // The rate preference must open the store details page for this app's own package.
        clickPreference(setting, "rate");
        assertEquals(STORE + app.getPackageName(), next().getDataString());
    }

    @Test
    public void olderSettingsScreenStoresSpinnersAndHasItsButtons() {
        // The reported OS release is set to an old version before the legacy Settings screen is
        // built. Its spinners are expected to store the selected index exactly as chosen.
        ShadowBuild.setVersionRelease("2.3.3");
        Settings settings = Robolectric.buildActivity(Settings.class, clickGrid(home(), 8)).setup().get();
        idle();
        ((Spinner) settings.findViewById(R.id.spinMap)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.spinLoc)).setSelection(4);
        ((Spinner) settings.findViewById(R.id.spinNetwrk)).setSelection(1);
        // Idles so the spinners' selection listeners run before the preferences are read.
        idle();
        SharedPreferences prefs = app.getSharedPreferences("myPrefs", 0);
        assertEquals(Arrays.asList(3, 4, 1), Arrays.asList(prefs.getInt("mapType", -1), prefs.getInt("time", -1), prefs.getInt("network", -1)));
        // A single saved record gives the clear-data confirmation something to delete.
        saveFix();
        settings.findViewById(R.id.cleardata).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new LocationDatabase(app).getAllLocations().size());
        settings.findViewById(R.id.rate).performClick();
        assertEquals(STORE + app.getPackageName(), next().getDataString());
    }

    @Test
    public void clearLocationHistoryAsksFirstAndOnlyYesEmptiesIt() {
        saveFix();
        // This time the Setting screen is built from a bare intent instead of through home's grid.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        idle();
        clickPreference(setting, "cleardata");
        assertEquals("Clear Location History", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button must leave the one record in place; only the positive button deletes
        // it and shows the toast.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, new LocationDatabase(app).getAllLocations().size());
        clickPreference(setting, "cleardata");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new LocationDatabase(app).getAllLocations().isEmpty());
        assertEquals("Your Location history has been deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firebaseMessageNotifiesAndItsTapOpensAnotherActivityOrTheUrl() throws Exception {
        // Serves files from the stub data folder so the image URL in the message resolves locally.
        server = new StubServer(new File("stubs/server/data"));
        String image = server.url("/images/app.png");
        // This first message has no title and no AnotherActivity flag. Notification 0 is later
        // expected to carry the tapped message's title, so the second post replaces this one.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("isFireBase", "True")
                .putExtra("isOneSignal", "False").putExtra("message", "Untapped")).create().startCommand(0, 1);
        Intent tap = tapNotification("isFireBase", "True", "isOneSignal", "False", "AnotherActivity", "True", "isWeb", "False",
                "title", "News", "message", "New app", "image", image, "package_name", "com.example.game");
        assertEquals("News", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        // Home built from the tapped content intent is expected to pass the package and image
        // extras on to AnotherActivity and finish itself.
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class, tap).setup().get();
        Intent another = assertStarted(AnotherActivity.class);
        assertEquals("com.example.game", another.getStringExtra("package_name"));
        assertEquals(image, another.getStringExtra("image"));
        assertTrue(home.isFinishing());

        // With isWeb True and AnotherActivity False, the tap leads instead to a view intent for
        // Url.
        tap = tapNotification("isFireBase", "True", "isOneSignal", "False", "AnotherActivity", "False",
                "isWeb", "True", "Url", "http://web.example/offer");
        Robolectric.buildActivity(LocationTrackerHome.class, tap).setup();
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://web.example/offer", web.getDataString());
        // AnotherActivity True on its own, with no other extras, still routes to that screen.
        Robolectric.buildActivity(LocationTrackerHome.class, tapNotification("isFireBase", "True", "isOneSignal", "False", "AnotherActivity", "True")).setup();
        assertStarted(AnotherActivity.class);
    }

    @Test
    public void messageMissingItsFlagsOrWithOtherFlagsPostsNothing() throws Exception {
        // The flags are compared exactly, so a missing isFireBase, a missing isOneSignal or a
        // lowercase true each leave no notification at id 0.
        assertNull(tapNotification("isOneSignal", "False", "AnotherActivity", "True", "message", "m"));
        assertNull(tapNotification("isFireBase", "True", "AnotherActivity", "True", "message", "m"));
        assertNull(tapNotification("isFireBase", "true", "isOneSignal", "False", "message", "m"));
    }

    @Test
    public void oneSignalTapAndItsButtonsOpenTheirPages() throws Exception {
        // org.json accepts single-quoted keys and values, so this compact JSON parses as written.
        String data = "{'AnotherActivity':'True','image':'http://img.example/b.png','package_name':'com.example.game',"
                + "'Url':'http://web.example/','isWeb':'True'}";
        // A plain open is expected to start AnotherActivity with the image extra, and that
        // screen's start button then opens Url.
        openOneSignal(data, OSNotificationAction.ActionType.Opened, null);
        Intent tapped = next();
        assertEquals("http://img.example/b.png", tapped.getStringExtra("image"));
        AnotherActivity another = Robolectric.buildActivity(AnotherActivity.class, tapped).setup().get();
        another.findViewById(R.id.letsgo).performClick();
        assertEquals("http://web.example/", next().getDataString());
        // Action ids route differently: install opens the store page for package_name, and view
        // opens AnotherActivity.
        openOneSignal(data, OSNotificationAction.ActionType.ActionTaken, "install");
        assertEquals(STORE + "com.example.game", next().getDataString());
        openOneSignal(data, OSNotificationAction.ActionType.ActionTaken, "view");
        assertStarted(AnotherActivity.class);
        // When AnotherActivity is the JSON boolean false rather than a string, the open starts
        // nothing.
        openOneSignal("{'AnotherActivity':false}", OSNotificationAction.ActionType.Opened, null);
        assertNull(next());
    }

    @Test
    public void anotherActivityShowsTheImageAndOpensTheStoreOrHome() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        Intent message = new Intent(app, AnotherActivity.class).putExtra("image", server.url("/images/banner.png"))
                .putExtra("package_name", "com.example.game");
        AnotherActivity another = Robolectric.buildActivity(AnotherActivity.class, message).setup().get();
        ImageView image = (ImageView) another.findViewById(R.id.notification);
        // The picture loads off the main thread, so this polls up to 30 steps, about three
        // seconds, until the served image shows at 320 pixels wide.
        for (int i = 0; i < 30 && imageWidth(image) != 320; i++) {
            Host.step();
        }
        assertEquals(320, imageWidth(image));
        // A down and up pair makes one tap on the image, which must open the store page exactly
        // once, as the null that follows checks.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(STORE + "com.example.game", next().getDataString());
        assertNull(next());
        another.findViewById(R.id.home).performClick();
        assertStarted(HOME);
        assertTrue(another.isFinishing());
        // The back button is also expected to start home.
        another.onBackPressed();
        assertStarted(HOME);
    }

    @Test
    @Config(shadows = ProviderWideUpdate.class)
    public void widgetOpensTheHomeScreen() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the layout for a new id. The ProviderWideUpdate shadow makes
        // updates sent to the whole provider reach this id, so the icon gets its click handler.
        int id = widgets.createWidget(WatchWidget.class, R.layout.widget_lay);
        widgets.getViewFor(id).findViewById(R.id.iconwid).performClick();
        idle();
        assertStarted(HOME);
    }

    @Test
    public void gridCellsOpenTheMakersAppsAndShareTheLink() {
        LocationTrackerHome home = home();
        // Cell 7 opens the publisher search in the store, and cell 9 shares text that holds this
        // app's own store link.
        assertEquals("market://search?q=pub:Example+Apps", clickGrid(home, 7).getDataString());
        Intent share = clickGrid(home, 9);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    @Test
    public void nativeAdsScreenListsRowsAndSaysTheAdsFailed() {
        // The list is expected to hold 35 rows even though the ad request fails, and the toast
        // carries the ads library's error text.
        ListView list = Robolectric.buildActivity(UcNativeAds.class).setup().get().getListView();
        idle();
        assertEquals(35, list.getAdapter().getCount());
        assertEquals("Native ads manager failed to load: No fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachNativeAdRowTracksAnAdOfItsOwn() throws Exception {
        final Set<NativeAd> tracking = new HashSet<NativeAd>();
        UcNativeAds screen = Robolectric.buildActivity(UcNativeAds.class).setup().get();
        // Reflection swaps the private adsManager for one that makes a new ad on every
        // nextNativeAd call. Each of those ads adds itself to tracking when a view is registered
        // on it.
        Field manager = UcNativeAds.class.getDeclaredField("adsManager");
        manager.setAccessible(true);
        manager.set(screen, new NativeAdsManager(app, "", 2) {
            @Override
            public NativeAd nextNativeAd() {
                return new NativeAd(app, "") {
                    @Override
                    public void registerViewForInteraction(View view) {
                        tracking.add(this);
                    }
                };
            }
        });
        // Calling onAdsLoaded directly skips the network. Eight distinct ads in the set mean each
        // of the eight ad rows registered an ad of its own.
        screen.onAdsLoaded();
        assertEquals(8, tracking.size());
    }

    /** Skips the host's permission screen. */
    private Intent next() {
        // Recurses past any permission-request intent, and returns null once the queue of started
        // intents is empty.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()) ? next() : i;
    }

    /**
     * The next start that is not a permission request must target this activity, and its intent is
     * returned so the caller can check the extras.
     */
    private Intent assertStarted(Class<?> activity) {
        Intent i = next();
        assertEquals(activity.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button of the most recent alert dialog, then idles so the work its listener posts
     * can run.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Returns the width of the shown bitmap, or 0 while the ImageView holds no BitmapDrawable.
     */
    private static int imageWidth(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Builds home, idles, then drains every intent it started at launch so that the next click's
     * intent is first in the queue.
     */
    private LocationTrackerHome home() {
        LocationTrackerHome home = Robolectric.buildActivity(LocationTrackerHome.class).setup().get();
        idle();
        while (next() != null) ;
        return home;
    }

    /**
     * Passes the child at the same index as the position, which matches only while the grid shows
     * its first item at the top. Returns whatever the click started.
     */
    private Intent clickGrid(LocationTrackerHome home, int cell) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        return next();
    }

    /**
     * Finds the preference's row by key and clicks it. A missing key clicks nothing, and a
     * duplicated key clicks each match.
     */
    private void clickPreference(Setting setting, String key) {
        ListView list = setting.getListView();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (key.equals(((Preference) list.getAdapter().getItem(p)).getKey())) list.performItemClick(null, p, p);
        }
        idle();
    }

    /**
     * Opens a list preference, then clicks the entry at the given index in the dialog it shows.
     */
    private void choose(Setting setting, String key, int entry) {
        clickPreference(setting, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        idle();
    }

    /**
     * Checks the latest dialog's title, and that its custom WebView last loaded a URL ending in
     * the page name.
     */
    private void assertPage(String title, String page) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl().endsWith(page));
    }

    /**
     * Saves exactly one record, so that deletion has something to remove.
     */
    private void saveFix() {
        new LocationDatabase(app).saveLocation(new LocationRecord("1 Main St", "01-02-2024", "10:00 AM", "1.0", "2.0"));
    }

    /** Null when no notification is posted. */
    private Intent tapNotification(String... pairs) throws Exception {
        // The arguments alternate between key and value, and an odd count throws on the last key.
        // They become the service's extras, then notification 0's content intent is fired and
        // whatever it starts is returned.
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < pairs.length; i += 2) message.putExtra(pairs[i], pairs[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Only id 0 is read, so a notification posted under any other id counts as none.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        if (posted == null) return null;
        posted.contentIntent.send();
        return next();
    }

    /**
     * Assembles an open result from the JSON data, the action type and the action id, which is
     * null for a plain open. It hands that to OneSignal.openNotification, and the caller reads
     * what was started.
     */
    private void openOneSignal(String data, OSNotificationAction.ActionType type, String button) throws Exception {
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.notification = new OSNotification();
        r.notification.payload = new OSNotificationPayload();
        r.notification.payload.additionalData = new JSONObject(data);
        r.action = new OSNotificationAction();
        r.action.type = type;
        r.action.actionID = button;
        OneSignal.openNotification(r);
    }
}
