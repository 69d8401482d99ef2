/*
 * Hosts a tabbed ViewPager of app listings and the app's exit flow. onCreate starts a two-second
 * task that then opens the FullScreenAd activity. It fills the pager in one of two ways. When
 * online and categories are already loaded, it uses LocationTrackerHome.categories, splits off the
 * "BANNERS" group and reorders the rest by ConnectivityHelper's list. Otherwise it parses the
 * bundled banners.json. When LocationTrackerHome.exitingApp is set, Back opens a dialog of nine
 * app icons that link to store pages. The options menu opens a Facebook page, in the Facebook app
 * when installed.
 */
package com.vallano.gps.route.finder.tracker.json;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.vallano.gps.route.finder.tracker.FullScreenAd;
import com.vallano.gps.route.finder.tracker.LocationTrackerHome;
import com.vallano.gps.route.finder.tracker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Used by getFacebookUrl to build the web address and the page link passed to the Facebook
     * app.
     */
    public static String facebookUrl = "https://www.facebook.com/examplestudio";
    public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";
    ViewPager viewPager;
    TabLayout tabLayout;
    String jsonContent;
    ArrayList<AppInfo> appList;
    ArrayList<AppDetails> banners;
    Toolbar toolbar;
    ArrayList<AppGroup> appGroups, sortedGroups;
    ImageView appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appIcon9;
    Button exitButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        appGroups = new ArrayList<>();
        sortedGroups = new ArrayList<>();
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // recreated when the user swipes.
        viewPager.setOffscreenPageLimit(3);
        appList = new ArrayList<AppInfo>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.home);
        try {
            // The task sleeps off the UI thread, so onCreate carries on and sets up the tabs
            // first. The ad opens about two seconds later, and any exception from starting the
            // task is dropped.
            new SplashTask().execute();
        } catch (Exception e) {
        }
        // The remote categories are used only when the network is up and the shared list is
        // non-empty. Either condition failing falls back to the bundled asset.
        if (ConnectivityHelper.isNetworkAvailable(getApplicationContext())) {
            if (LocationTrackerHome.categories.size() > 0) {
                // appGroups is a separate list holding the same groups. Removing BANNERS from it
                // leaves LocationTrackerHome.categories itself unchanged.
                appGroups.addAll(LocationTrackerHome.categories);
                for (int index = 0; index < appGroups.size(); index++) {
                    if (appGroups.get(index).getName().equals("BANNERS")) {
                        // Reads the shared list at the same index. This lines up with appGroups
                        // because both hold the same groups in the same order until the removal on
                        // the next line.
                        banners = LocationTrackerHome.categories.get(index).getApps();
                        appGroups.remove(index);
                    }
                }

                ConnectivityHelper helper = new ConnectivityHelper();
                ArrayList<String> order = helper.getCategoryOrder();

                // arrange the groups in the order given by the category list
                while (order.size() != 0) {
                    for (int i = 0; i < appGroups.size(); i++) {
                        if (appGroups.get(i).getName().equals(order.get(0))) {
                            order.remove(0);
                            sortedGroups.add(appGroups.get(i));
                            break;
                        }
                    }

                }

                Bundle bundle = new Bundle();
                // BannerPagerAdapter gets the sorted groups under "Appmodel" and the banner apps
                // under "banners". banners stays null when no group was named "BANNERS".
                bundle.putSerializable("Appmodel", sortedGroups);
                bundle.putSerializable("banners", banners);

                BannerPagerAdapter adapter = new BannerPagerAdapter(getSupportFragmentManager(), bundle);
                viewPager.setAdapter(adapter);
                Runnable tabTask = new Runnable() {
                    public void run() {
                        tabLayout.setupWithViewPager(viewPager);
                    }
                };
                // Posting defers setupWithViewPager to a later turn of the UI message loop, after
                // the adapter has been set on the pager.
                tabLayout.post(tabTask);

            } else
                loadToolsFromAssets();
        } else
            loadToolsFromAssets();
    }

    /**
     * The offline path. It parses the "tools" array of banners.json into appList and hands the
     * list to TabPagerAdapter under "appModel". The same key is read by AppListFragment.
     */
    private void loadToolsFromAssets() {
        jsonContent = AssetReader.readAsset(getApplicationContext(), "banners.json");
        try {
            JSONObject fileObject = new JSONObject(jsonContent);
            JSONArray appArray = null;
            // A JSONException stops parsing but keeps the entries already parsed. The pager is
            // then built with whatever was read, possibly an empty list.
            appArray = fileObject.getJSONArray("tools");
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appObject = appArray.getJSONObject(i);
                AppInfo app = new AppInfo();
                app.setAppName(appObject.getString("app_name"));
                app.setCategory(appObject.getString("category"));
                app.setPackageName(appObject.getString("app_downloads"));
                app.setDownloads(appObject.getString("app_package"));
                app.setRating(appObject.getString("app_rating"));
                app.setIcon(appObject.getString("app_icon"));
                appList.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("appModel", appList);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), bundle);
        viewPager.setAdapter(adapter);
        Runnable tabTask = new Runnable() {
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        };
        tabLayout.post(tabTask);
    }

    /**
     * Waits two seconds on a background thread. Its onPostExecute then runs on the UI thread and
     * opens the full-screen ad.
     */
    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showFullScreenAd();
        }


    }

    public void showFullScreenAd() {
        try {
            // Any failure to start the ad activity is swallowed, so a missing or failing ad does
            // not stop this screen.
            startActivity(new Intent(MainActivity.this, FullScreenAd.class));
        } catch (Exception ex) {
        }
    }



    /**
     * Builds a new dialog on each call and shows it at the end. It has no title and can only be
     * closed with Cancel or Exit, because back-key cancel and outside-tap cancel are both off.
     */
    public void showMoreAppsDialog() {
        final Dialog moreAppsDialog = new Dialog(MainActivity.this);
        moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreAppsDialog.setContentView(R.layout.moreapps);
        moreAppsDialog.setCancelable(false);
        moreAppsDialog.setCanceledOnTouchOutside(false);
        appIcon1 = (ImageView) moreAppsDialog.findViewById(R.id.app1);
        appIcon2 = (ImageView) moreAppsDialog.findViewById(R.id.app2);
        appIcon3 = (ImageView) moreAppsDialog.findViewById(R.id.app3);
        appIcon4 = (ImageView) moreAppsDialog.findViewById(R.id.app4);
        appIcon5 = (ImageView) moreAppsDialog.findViewById(R.id.app5);
        appIcon6 = (ImageView) moreAppsDialog.findViewById(R.id.app6);
        appIcon7 = (ImageView) moreAppsDialog.findViewById(R.id.app7);
        appIcon8 = (ImageView) moreAppsDialog.findViewById(R.id.app8);
        appIcon9 = (ImageView) moreAppsDialog.findViewById(R.id.app9);
        cancelButton = (Button) moreAppsDialog.findViewById(R.id.cancel);
        exitButton = (Button) moreAppsDialog.findViewById(R.id.exit);

        // Remote icons are loaded only when online with at least nine top apps, since indexes 0–8
        // are read. Otherwise the icons drawn in the dialog layout stay as they are.
        if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9) {
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(0).getImageUrl()).into(appIcon1);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(1).getImageUrl()).into(appIcon2);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(2).getImageUrl()).into(appIcon3);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(3).getImageUrl()).into(appIcon4);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(4).getImageUrl()).into(appIcon5);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(5).getImageUrl()).into(appIcon6);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(6).getImageUrl()).into(appIcon7);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(7).getImageUrl()).into(appIcon8);
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.topApps.get(8).getImageUrl()).into(appIcon9);
        }
        // One Animation instance is shared by all nine icons, so they animate together.
        Animation jump = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoomin);
        appIcon1.setAnimation(jump);
        appIcon2.setAnimation(jump);
        appIcon3.setAnimation(jump);
        appIcon4.setAnimation(jump);
        appIcon5.setAnimation(jump);
        appIcon6.setAnimation(jump);
        appIcon7.setAnimation(jump);
        appIcon8.setAnimation(jump);
        appIcon9.setAnimation(jump);


        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen is brought forward as a new task before the process is killed,
                // so the user lands on the launcher.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception ex) {
                }
                MainActivity.this.finish();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the activity stays open.
                moreAppsDialog.dismiss();


            }
        });
        appIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks read topApps by index under the same check as the icon loading above.
                // Otherwise they use the fixed package name of the layout's own image.
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(0).getPackageName());
                else
                    openPlayStore("com.examplestudio.callernameannouncer");
            }
        });
        appIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(1).getPackageName());
                else
                    openPlayStore("com.examplestudio.gpsroutefinder");
            }
        });
        appIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(2).getPackageName());
                else
                    openPlayStore("com.examplestudio.flowerphotoframes");
            }
        });
        appIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(3).getPackageName());
                else
                    openPlayStore("com.examplestudio.fingerprintbloodpressureprank");
            }
        });
        appIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(4).getPackageName());
                else
                    openPlayStore("com.examplestudio.callerlocation");
            }
        });
        appIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(5).getPackageName());
                else
                    openPlayStore("com.examplestudio.fakemoneyscannerprank");
            }
        });
        appIcon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(6).getPackageName());
                else
                    openPlayStore("com.examplestudio.flashlight");
            }
        });
        appIcon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(7).getPackageName());
                else
                    openPlayStore("com.examplestudio.fingerbodytemperatureprank");
            }
        });

        appIcon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocationTrackerHome.isOnline && LocationTrackerHome.topApps.size() >= 9)
                    openPlayStore(LocationTrackerHome.topApps.get(8).getPackageName());
                else
                    openPlayStore("com.examplestudio.mobile.caller.number.locator");
            }
        });
        moreAppsDialog.show();

    }

    public void openPlayStore(String packageName) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format(
                        "market://details?id=%1$s", packageName)));
        // NEW_TASK makes the store open in its own task rather than inside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the device: the tap does nothing.
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // The toolbar's navigation icon, set in onCreate, acts as Back. It calls
            // super.onBackPressed directly, skipping this class's override, so the more-apps
            // dialog is not shown from here.
            case android.R.id.home:
                super.onBackPressed();
                finish();
                return true;
            case R.id.menu_settings:
                // The settings item opens the Facebook page.
                openFacebookPage(getApplicationContext());

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // method to get the right URL to use in the intent
    public String getFacebookUrl(Context context) {
        // Picks the link by the installed Facebook app's version code. At or above the threshold,
        // it wraps the web address in a facewebmodal link. Below it, it uses the page-id link. If
        // the app is not installed, the lookup throws NameNotFoundException and the plain web
        // address is returned.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    public void openFacebookPage(Context context) {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = getFacebookUrl(context);
        // The link from getFacebookUrl decides whether the Facebook app or a browser handles this
        // view intent.
        facebookIntent.setData(Uri.parse(facebookUrl));
        startActivity(facebookIntent);
    }

    @Override
    public void onBackPressed() {
        // When LocationTrackerHome.exitingApp is set, Back shows the more-apps dialog instead of
        // leaving. Otherwise Back works as usual.
        if (LocationTrackerHome.exitingApp) {
            showMoreAppsDialog();
        } else
            super.onBackPressed();
    }
}
