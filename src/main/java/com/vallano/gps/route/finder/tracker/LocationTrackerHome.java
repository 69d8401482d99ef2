/*
 * Runs the home screen of a location tracker: a grid whose positions 0 to 9 toggle the background
 * location service, open the app's other screens, open a store search for the publisher or share
 * the app, with banner, interstitial and full-screen promotions around it. onCreate loads the
 * banner, reads stored preferences, checks Play services and location providers, and starts the
 * location service on first run or when it was left on. It then either downloads a JSON app
 * catalogue with LoadAppsTask or, offline, waits with SplashTask, and each path ends by choosing a
 * promotion. The parsed catalogue is kept in static fields, and notification extras from the
 * launch intent are handled last.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.vallano.gps.route.finder.tracker.json.AppDetails;
import com.vallano.gps.route.finder.tracker.json.AppGroup;
import com.vallano.gps.route.finder.tracker.json.ConnectivityHelper;
import com.vallano.gps.route.finder.tracker.json.MainActivity;
import com.vallano.gps.route.finder.tracker.json.UrlTextFetcher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTrackerHome extends Activity implements InterstitialAdListener{

    /**
     * Ordinary catalogue groups; rebuilt empty in every onCreate and filled by LoadAppsTask.
     */
    public static ArrayList<AppGroup> categories;
    /**
     * Apps of the "TOP3" group; onPostExecute loads the first three into the top image views, and
     * the list is replaced by what checkPackages returns.
     */
    public static ArrayList<AppDetails> topApps;
    /**
     * Maps each ordinary group name to one app: every app of a group is put under the same key, so
     * the last wins, e.g. group "Tools" with items A then B keeps B.
     */
    public static HashMap<String, AppDetails> appsByName;
    static Boolean sessionStarted = true;
    /**
     * In-memory copy of the "isserviceon" preference, read in onCreate and flipped on each tap of
     * grid item 0.
     */
    static Boolean isServiceOn = false;
    /**
     * Last value read from the "time" preference; onCreate and both branches of item 0 reload it.
     */
    static int savedTime = 0;
    /**
     * Banner and package of the first full-screen ad whose package is not installed, set in
     * LoadAppsTask.onPostExecute; left unchanged when no package qualifies.
     */
    static String promoBanner;
    static String promoPackage;
    /**
     * Network state sampled once in onCreate; true picks LoadAppsTask, false picks SplashTask.
     */
    public static Boolean isOnline ;
    /**
     * The back key sets this true and grid item 6 sets it false, each before opening MainActivity;
     * this value is the only difference between the two.
     */
    public static boolean exitingApp=false;
    /**
     * Static, so the full-screen promotion is shown at most once while the process lives; no code
     * in this class clears it.
     */
    public static boolean fullScreenShown = false;
    private InterstitialAd interstitialAd;

    /**
     * Parse state of LoadAppsTask kept in fields: the downloaded text, the current group, the
     * whole group array and the current group's items.
     */
    String jsonResponse;
    JSONObject currentCategory;
    JSONArray categoriesArray;
    JSONArray currentItems;


    ImageView topImage1;
    ImageView topImage2;
    ImageView topImage3;

    /**
     * A new list per group, so each AppGroup keeps only its own apps.
     */
    ArrayList<AppDetails> categoryApps;
    ArrayList<AppDetails> fullScreenAds;
    /**
     * Apps of the "FULL" group; only whether it is empty is used, choosing FullScreenAd over the
     * interstitial.
     */
    ArrayList<AppDetails> fullApps;
    private LocationManager gpsManager;

    /**
     * Created lazily by checkLocationEnabled and reused on later calls.
     */
    LocationManager locationManager = null;

    /**
     * Provider states from the last checkLocationEnabled; a query that throws leaves the previous
     * value, false at first.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    SharedPreferences prefs;
    /**
     * Counts grid taps from 1 up to 5 and wraps on the sixth: 1 becomes 2, 3, 4, 5, then 1 again.
     */
    int clickCount = 1;

    /**
     * Subscribes this install to the Firebase Cloud Messaging topic "news" and also requests the
     * instance token.
     */
    private void subscribeToNews() {
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Copy of the "firsttime" preference; it stays true for the whole first launch even after the
     * preference is written false, so the later restart check does not start the service a second
     * time.
     */
    Boolean  isFirstTime=true;

    AdView bannerAd;

    /**
     * Shows the dialog only when both the GPS and network providers report disabled; either one
     * enabled skips it. The settings intent is started from the application context, which is why
     * it carries FLAG_ACTIVITY_NEW_TASK.
     */
    public void checkLocationEnabled() {
        if (locationManager == null) {
            locationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }


        if (!gpsEnabled && !networkEnabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.create();

            dialog.setMessage("Location Resources disabled in your device." + "This app won't work without location resources.Please enable it.");
            dialog.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(myIntent);

                }
            });

            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                } // end dialog box cancel
            }); // end negative button event
            dialog.show();
        }
    }

    /**
     * The order of steps matters: views and preferences are set up before the grid listener and
     * the tasks that read them, and the catalogue lists exist before LoadAppsTask fills them.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_home);


        try {
            // The Facebook banner is placed at the bottom of fb_adv; if it fails to load, its
            // listener loads the Google AdMob view from the layout instead, and if building it
            // throws, the catch below does the same.
            bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            RelativeLayout fl = (RelativeLayout) findViewById(R.id.fb_adv);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fl.addView(bannerAd, lp);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }  catch (Exception e){e.printStackTrace();}

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            bannerAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
            try {
                com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }


        // The preference keys used here are "firsttime", "isserviceon", "time" and "catalogue_url".
        prefs = getSharedPreferences("myPrefs",MODE_PRIVATE);

        isFirstTime = prefs.getBoolean("firsttime", true);

        savedTime = prefs.getInt("time",0);


        // New lists on each creation, so a recreated activity does not append to the previous
        // catalogue.
        appsByName = new HashMap<String, AppDetails>();
        categories = new ArrayList<AppGroup>();
        topApps = new ArrayList<AppDetails>();
        fullScreenAds = new ArrayList<AppDetails>();
        fullApps = new ArrayList<AppDetails>();


        isOnline = ConnectivityHelper.isNetworkAvailable(getApplicationContext());

        // Only the missing and update-required codes show the Play services dialog; any other code
        // passes silently.
        int playServicesStatus = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if ((playServicesStatus == ConnectionResult.SERVICE_MISSING) || (playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
            checkPlayServices();
        }

        checkLocationEnabled();

        // First launch starts the service and writes "firsttime" false, "isserviceon" true and
        // "time" 0, committing after each put.
        if(isFirstTime) {

            startService(new Intent(this, ServiceLocation.class));
            Toast.makeText(getBaseContext(), "Location Updates are ON", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor1 = prefs.edit();
            editor1.putBoolean("firsttime", false);
            editor1.commit();

            editor1.putBoolean("isserviceon",true);
            editor1.commit();

            editor1.putInt("time",0);
            editor1.commit();




        }
        // Read after the first-run writes, so it is true on the first launch; later launches
        // restart the service only when it is not running and this flag is on.
        isServiceOn = prefs.getBoolean("isserviceon",false);
        if(!ServiceLocation.isRunning  && !isFirstTime)
            if(isServiceOn)
                startService(new Intent(this, ServiceLocation.class));


        topImage1 = (ImageView) findViewById(R.id.topImage1);
        topImage2 = (ImageView) findViewById(R.id.topImage2);
        topImage3 = (ImageView) findViewById(R.id.topImage3);

        GridView gridView = (GridView)findViewById(R.id.grid_view);
        gridView.setAdapter(new GridAdapter(this));



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {



                clickCount = clickCount +1;
                if(clickCount == 6){
                    clickCount = 1;
                }

                // Item 0 flips the in-memory flag, but the stored "isserviceon" (default true)
                // picks the branch: stored off swaps the icon to on, writes true, starts the
                // service and checks GPS; stored on swaps the icon, writes false and clears
                // ServiceLocation.isRunning. The clicked view is cast to ImageView, and an
                // exception in either branch is swallowed.
                if(position==0) {

                    if (isServiceOn) {
                        isServiceOn = false;

                    } else {
                        isServiceOn = true;
                    }


                    SharedPreferences.Editor editor;
                    editor = prefs.edit();

                    if (!prefs.getBoolean("isserviceon", true)) {
                        try {
                            savedTime = prefs.getInt("time", 0);

                            ((ImageView) v).setImageResource(R.drawable.serviceon);
                            editor.putBoolean("isserviceon", true);
                            editor.commit();
                            startService(new Intent(LocationTrackerHome.this, ServiceLocation.class));
                            // Asks only about the GPS provider, after the service has been
                            // started.
                            checkGps();

                            Toast.makeText(getBaseContext(), "Location Updates are ON", Toast.LENGTH_SHORT).show();
                        } catch(Exception e){}
                    } else {
                        try {
                            savedTime = prefs.getInt("time", 0);
                            ((ImageView) v).setImageResource(R.drawable.serviceoff);
                            editor.putBoolean("isserviceon", false);
                            editor.commit();
                            ServiceLocation.isRunning = false;


                            Toast.makeText(getBaseContext(), "Location Updates are OFF", Toast.LENGTH_SHORT).show();
                        } catch(Exception e){}
                    }


                }

                if(position==1) {
                    Intent myIntent = new Intent(LocationTrackerHome.this,
                            LocationHistory.class);
                    startActivity(myIntent);
                }
                // Items 2, 4 and 5 need Play services. When it is missing or needs an update they show the Play
                // services dialog instead of opening their screen.
                if(position==2) {

                    // The status is read again on each tap rather than reused from onCreate.
                    int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(LocationTrackerHome.this);
                    if ((status == ConnectionResult.SERVICE_MISSING) || (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
                        checkPlayServices();
                    }
                    else {
                        Intent myIntent = new Intent(LocationTrackerHome.this,
                                DistanceActivity.class);
                        startActivity(myIntent);
                    }
                }

                // Item 3 opens Act1 from the application context with no Play services check.
                if(position == 3){
                    Intent myIntent = new Intent (getApplicationContext() ,Act1.class);
                    startActivity(myIntent);
                }
                if(position==4) {

                    int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(LocationTrackerHome.this);
                    if ((status == ConnectionResult.SERVICE_MISSING) || (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
                        checkPlayServices();
                    }

                    else {
                        Intent myIntent = new Intent(LocationTrackerHome.this,
                                CurrentLocation.class);
                        startActivity(myIntent);
                    }
                }
                if(position==5) {

                    int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(LocationTrackerHome.this);
                    if ((status == ConnectionResult.SERVICE_MISSING) || (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
                        checkPlayServices();

                    } else {
                        Intent myIntent = new Intent(LocationTrackerHome.this,
                                MapActivtiy.class);
                        startActivity(myIntent);
                    }
                }

                // Item 7 opens a store search for the publisher's apps through the market scheme.
                if(position==7) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://search?q=pub:Example+Apps")));
                            startActivity(intent);
                }
                if (position==6) {
                    exitingApp=false;
                    Intent myIntent = new Intent(LocationTrackerHome.this, MainActivity.class);
                    startActivity(myIntent);

                }
                // Item 8 picks the settings screen by release string: "v" and "V" are removed and
                // the first three characters parsed, e.g. "4.4.2" gives 4.4 and opens Setting,
                // "2.3.6" gives 2.3 and opens Settings, "10" gives 10.0.
                if (position==8) {

                    String release = Build.VERSION.RELEASE.replace
                            ("v","").replace("V","");
                    double androidversion = Double.parseDouble(release.substring(0, Math.min(3, release.length())));

                    if(androidversion < 3.0) {
                        startActivity(new Intent(getApplicationContext(), com.vallano
                                .gps.route.finder.tracker.Settings.class));
                    }else
                        startActivity(new Intent(getApplicationContext(), com.vallano
                                .gps.route.finder.tracker.Setting.class));

                }
                // Item 9 sends a plain-text store link with ACTION_SEND; any exception is ignored.
                if (position==9) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GPS Route Finder");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey Download & check out GPS Route " +
                                "Finder App at: " + "https://play.google.com/store/apps/details?id=com" +
                                ".vallano.gps.route.finder.tracker");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }catch (Exception e)
                    {

                    }
                }
            }
        });


        // Online launches download the catalogue; offline ones skip it and show the full-screen
        // promotion after two seconds.
        if (isOnline)
            new LoadAppsTask().execute();

        else new SplashTask().execute();
        // Runs right after the task is queued, so notification handling does not wait for the
        // catalogue.
        handleIntentExtras();

    }
    /**
     * Replaces the default back action: the activity is not finished here; MainActivity is opened
     * with exitingApp true.
     */
    @Override
    public void onBackPressed() {


        exitingApp = true;
        startActivity(new Intent(this , MainActivity.class));

    }

    @Override
    protected void onDestroy() {
        // The banner holds this activity, so it is let go with it.
        if (bannerAd != null)
            bannerAd.destroy();
        super.onDestroy();
    }


    /**
     * Looks up the location service on every call and shows the GPS dialog only when the GPS
     * provider is off.
     */
    public void checkGps() {
        gpsManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        if (!gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGpsDialog();
        }
    }



    /**
     * Settings is opened from this activity, so no new-task flag is needed; any exception while
     * building or showing the dialog is dropped.
     */
    private void showGpsDialog() {

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Enable GPS");
            alertDialog.setMessage("GPS is disabled in your device.\n" +
                    "This App will track your location using Mobile Network/GPS/Wifi Connection.and also works " +
                    "without GPS connection.\n" +
                    "To find exact locations Please enable GPS in your device.");
            // On pressing Settings button
            alertDialog.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }catch (Exception e){

        }
    }


    /**
     * Returns true only for the missing or update-required codes, the cases where the dialog is
     * shown. Other codes leave the message and button text null, but the dialog is not shown then;
     * an exception returns the value reached so far.
     */
    public boolean checkPlayServices() {

        boolean musttoshowdialog = false;

        try {
            int playServicesCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Get Google Play services");
            String playServiceName = null;
            String messagePlayService = null;

            if (playServicesCode == ConnectionResult.SERVICE_MISSING) {
                musttoshowdialog = true;
                messagePlayService = "To view the Maps in your device Google Play services required," +
                        " which are missing from your phone.";
                playServiceName = "Download Google Play Services";
            } else if (playServicesCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                playServiceName = "Update";
                musttoshowdialog = true;
                messagePlayService = "This app won't run unless you update Google Play services.";
            } else musttoshowdialog = false;

            alertDialog.setMessage(messagePlayService);

            // Opens the Play services page through the market scheme and, when startActivity
            // throws because nothing handles it, falls back to the web page.
            alertDialog.setNeutralButton(playServiceName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /************ Go to Google Play services ************/
                    try {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse(String.format("market://details?id=%1$s", "com.google.android.gms")));
                        startActivity(goToMarket);
                    } catch (Exception e) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));

                        startActivity(i);


                    }


                }
            });


            if (musttoshowdialog) {
                alertDialog.show();
            }
        }catch(Exception e1){

        }

        return musttoshowdialog;
    }

    /**
     * Downloads and parses the catalogue on a worker thread, writing into fields of the activity,
     * then on the UI thread shows the top images and picks a promotion. AsyncTask runs
     * onPostExecute after doInBackground completes, so the lists are complete when read there.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The URL comes from "catalogue_url" with a built-in default; a failed fetch is
                // ignored and leaves jsonResponse unchanged.
                jsonResponse = UrlTextFetcher.fetchText(prefs.getString("catalogue_url", "http://cdn.example/moreapps/all.json"));
            } catch (Exception e) {

            }
            try {
                // Expects an array of groups, each with "name" and "items". A JSONException in any
                // group or app ends parsing there, and the lists keep what was added before it.
                categoriesArray = new JSONArray(jsonResponse);
                for (int i = 0; i < categoriesArray.length(); i++) {
                    AppGroup cat = new AppGroup();
                    categoryApps = new ArrayList<AppDetails>();

                    currentCategory = categoriesArray.getJSONObject(i);
                    currentItems = currentCategory.getJSONArray("items");
                    cat.setName(currentCategory.getString("name"));

                    // Three names are special: "TOP3", "FULL SCREEN ADS" and "FULL" fill their own
                    // lists and never reach categories; every other name becomes an AppGroup.
                    if (currentCategory.getString("name").equals("TOP3")) {
                        for (int j = 0; j < currentItems.length(); j++) {
                            AppDetails app = parseApp(j, currentItems);
                            topApps.add(app);
                        }

                        ConnectivityHelper checker = new ConnectivityHelper();
                        topApps = checker.checkPackages(topApps);
                    } else if (currentCategory.getString("name").equals("FULL SCREEN ADS")) {

                        for (int j = 0; j < currentItems.length(); j++) {
                            AppDetails app = parseApp(j, currentItems);
                            fullScreenAds.add(app);

                        }

                    } else if (currentCategory.getString("name").equals("FULL")) {
                        for (int j = 0; j < currentItems.length(); j++) {
                            AppDetails app = parseApp(j, currentItems);
                            fullApps.add(app);

                        }
                    } else {
                        for (int j = 0; j < currentItems.length(); j++) {
                            AppDetails app = parseApp(j, currentItems);

                            categoryApps.add(app);
                            appsByName.put(currentCategory.getString("name"), app);
                        }
                        cat.setApps(categoryApps);
                        categories.add(cat);

                    }


                }


            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            /* Assigning Top Ads */
            try {
                // Needs at least three top apps: with two, the third get throws after the first
                // two images are requested, and the catch skips the animation.
                Picasso.with(getApplicationContext()).load(topApps.get(0).getImageUrl()).into(topImage1);
                Picasso.with(getApplicationContext()).load(topApps.get(1).getImageUrl()).into(topImage2);
                Picasso.with(getApplicationContext()).load(topApps.get(2).getImageUrl()).into(topImage3);
                animateTopImages();
            }catch (Exception e){

            }

            /* Getting First Ad from Full Ads list */


            ConnectivityHelper check = new ConnectivityHelper();
            // Picks the first package in list order that is not installed, e.g. A installed, B and
            // C missing gives B.
            check.checkPackages(fullScreenAds);
            for (int i = 0; i < fullScreenAds.size(); i++) {
                String packageName = fullScreenAds.get(i).getPackageName();
                if (!ConnectivityHelper.isPackageInstalled(packageName, getApplicationContext())) {
                    promoBanner = fullScreenAds.get(i).getBanner();
                    promoPackage = fullScreenAds.get(i).getPackageName();

                    break;
                }
            }

            // A non-empty "FULL" group shows FullScreenAd; otherwise the Facebook interstitial is
            // tried, and its error falls back to FullScreenAd.
            if(fullApps.size() > 0){
                showFullScreenAd();
            }

            else
                loadInterstitialAd();
        }
    }


    /**
     * Offline path: sleeps two seconds off the UI thread, then shows the full-screen promotion on
     * the UI thread.
     */
    private class SplashTask extends AsyncTask<Void , Void , Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            //make splash to wait 2 sec.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showFullScreenAd();
        }
    }

    /**
     * This activity is the listener, so onAdLoaded shows the ad and onError falls back to
     * showFullScreenAd.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(getApplicationContext(), "FB_INTERSTITIAL_PLACEMENT_ID");

        interstitialAd.setAdListener( LocationTrackerHome.this);
        interstitialAd.loadAd();
    }

    /**
     * The flag is set only after startActivity returns, so a start that throws leaves it false and
     * a later call can try again.
     */
    public void showFullScreenAd(){

        if(!fullScreenShown) {
            try {
                Intent intent = new Intent(this, FullScreenAd.class);
                startActivity(intent);
                fullScreenShown = true;
            } catch (Exception e) {

            }
        }

    }

    /* Parse JSON App Object And Return */
    public AppDetails parseApp(int index, JSONArray apps) throws JSONException {
        // Every key is required: getString, getBoolean and getInt throw JSONException when a key
        // is missing or cannot be coerced, which ends the catalogue parse in the caller.
        JSONObject currentApp = apps.getJSONObject(index);
        AppDetails app = new AppDetails();

        app.setName(currentApp.getString("name"));
        app.setBanner(currentApp.getString("banner"));
        app.setCategory(currentApp.getString("category"));
        app.setApp(currentApp.getString("app"));
        app.setDescription(currentApp.getString("desc"));
        app.setDownloads(currentApp.getString("downloads"));
        app.setId(currentApp.getString("id"));
        app.setImageUrl(currentApp.getString("image"));
        app.setIsWeb(currentApp.getBoolean("is_web"));
        app.setOrder(currentApp.getInt("order"));
        app.setPackageName(currentApp.getString("package_name"));
        app.setRating(currentApp.getString("rating"));
        app.setTrackingUrl(currentApp.getString("tracking_url"));
        app.setUrl(currentApp.getString("url"));

        return app;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // An interstitial failure falls back to the in-house full-screen promotion.
        showFullScreenAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The interstitial is shown as soon as it has loaded.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * One loaded zoomin animation object is set on all three top images.
     */
    public void animateTopImages() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin);

        topImage1.setAnimation(animation);
        topImage2.setAnimation(animation);
        topImage3.setAnimation(animation);
    }

    /**
     * Reads notification data from the launch intent. "AnotherActivity" opens AnotherActivity with
     * the image and package name and finishes this one; "isWeb" opens url in a viewer, and one
     * message can trigger both. subscribeToNews runs last, also without extras, unless an earlier
     * step throws.
     */
    public void handleIntentExtras() {
        /* Handling Notification Stuff */
        try {
            String packageName = null, bannerUrl = null, url = null;
            boolean anotherApp = false, launchWebsite = false;
            // Every extra is read as a String. The flags match only the exact, case-sensitive
            // "True"; a flag the message left out is null and counts as not set.
            if (getIntent().getExtras() != null) // we have a notification
            {
                for (String key : getIntent().getExtras().keySet()) {
                    String value = getIntent().getExtras().getString(key);
                    if (key.equals("package_name"))
                        packageName = value;
                    if (key.equals("image"))
                        bannerUrl = value;
                    if (key.equals("AnotherActivity")) {
                        if ("True".equals(value))
                            anotherApp = true;
                    }

                    if (key.equals("isWeb")) {
                        if ("True".equals(value))
                            launchWebsite = true;
                    }

                    if (key.equals("url")) {
                        url = value;
                    }
                }

                if (anotherApp) {
                    Intent i = new Intent(LocationTrackerHome.this, AnotherActivity.class);
                    i.putExtra("image", bannerUrl);
                    i.putExtra("package_name", packageName);
                    startActivity(i);
                    // finish() does not end this method, so the website check and the subscription
                    // still run.
                    finish();
                }

                if (launchWebsite) {
                    //Launching Url
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }


            }

            subscribeToNews();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
