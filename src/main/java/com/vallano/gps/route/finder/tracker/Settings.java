/*
 * Shows the same three settings as Setting through spinners, storing each chosen position as an
 * int in "myPrefs" under mapType, time and network. It also has buttons that clear the location
 * history or open the store page. onCreate first tries a Facebook banner at the bottom of
 * R.id.fb_adv and falls back to the AdMob view R.id.adView if that banner reports an error or its
 * setup throws. Stored values are read before the spinners are built, and setSelection applies
 * them only after every listener is attached. The Facebook banner is destroyed in onDestroy.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.vallano.gps.route.finder.tracker.database.LocationDatabase;

public class Settings extends Activity {
    /**
     * Looked up and loaded only on one of the fallback paths.
     */
    com.google.android.gms.ads.AdView adMobView;
    AdView fbAdView;
    Spinner mapSpinner;
    Spinner timeSpinner;
    Spinner networkSpinner;
    Context context;
    /**
     * Stored selections read in onCreate. Each is a position into the matching names array below
     * and is 0 when nothing has been stored.
     */
    int mapType;
    int time;
    int network;
    Button clearButton;
    Button rateButton;
    LocationDatabase history;
    SharedPreferences prefs;
    /**
     * Array order defines the stored values: "mapType" 2 means the third entry, SATELLITE, and
     * "time" 6 means Every 1 Hour.
     */
    String[] mapTypeNames = {"NORMAL", "HYBRID", "SATELLITE", "TERRAIN"};
    String[] timeNames = {"Every 5 Minutes", "Every 10 Minutes",
            "Every 15 Minutes", "Every 20 Minutes", "Every 30 Minutes",
            "Every 45 Minutes", "Every 1 Hour"};
    String[] networkNames = {"Mobile Network/Wi-fi", "GPS", "Both"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        try {
            // Built in code rather than taken from the layout, then added to adLay at full width
            // and aligned to the bottom.
            fbAdView = new AdView(this,
                    "", AdSize.BANNER_HEIGHT_50);
            RelativeLayout adLay = (RelativeLayout) findViewById(R.id.fb_adv);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLay.addView(fbAdView, params);
            fbAdView.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // Fall back to the AdMob banner when the Facebook ad fails
                    try {
                        // Runs from the ad callback, after setContentView, so the layout's AdMob
                        // view can be found. An exception here is only printed, and no banner is
                        // shown.
                        adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adMobView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
            // Loading is asynchronous; success or failure arrives later through the listener
            // above.
            fbAdView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Reached when building or adding the Facebook banner threw, for example if
                // R.id.fb_adv is missing; the same AdMob fallback then runs at once.
                adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.loadAd(adRequest);
            } catch (Exception ee) {
                // The fallback's own failure is printed, after the outer one above.
                ee.printStackTrace();
            }
        }

        context = getApplicationContext();
        // Same private file and keys that Setting writes, so each screen sees the other's choices.
        prefs = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
        // The default 0 selects the first entry of each spinner when nothing has been saved yet.
        mapType = prefs.getInt("mapType", 0);
        time = prefs.getInt("time", 0);
        network = prefs.getInt("network", 0);
        // Initialize Spinner view and dropdown
        mapSpinner = (Spinner) findViewById(R.id.spinMap);
        timeSpinner = (Spinner) findViewById(R.id.spinLoc);
        networkSpinner = (Spinner) findViewById(R.id.spinNetwrk);
        clearButton = (Button) findViewById(R.id.cleardata);
        rateButton = (Button) findViewById(R.id.rate);

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The market: URI is built from this app's package name through the %1$s
                    // placeholder.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
                    startActivity(intent);
                } catch (Exception e) {

                    // Any launch failure, for example when no app handles market: links, ends here
                    // instead of crashing the screen.
                    Toast.makeText(Settings.this, "Exception occured", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // History is deleted only from the YES button of this confirmation dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Settings.this);
                builder.setTitle("Clear Location History")
                        .setMessage(
                                "Are you sure..?\n"
                                        + "You want to delete your Location History permanently.")
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The toast appears before clearLocations runs, so it
                                        // shows even if the delete then fails.
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "Your Location history has been deleted.",
                                                Toast.LENGTH_LONG)
                                                .show();
                                        // A new LocationDatabase is opened for each confirmed
                                        // clear and kept in the history field.
                                        history = new LocationDatabase(
                                                Settings.this);
                                        history.clearLocations();

                                    }
                                });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Each spinner gets an ArrayAdapter<String> from this factory, built from its names array
        // and the application context.
        AdapterFactory adapterFactory = new AdapterFactory();

        // Set custom adapter object to spinner
        ArrayAdapter<String> mapAdapter = adapterFactory.createAdapter(mapTypeNames, context);
        mapSpinner.setAdapter(mapAdapter);
        // Set listener for spinner item selections
        mapSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        SharedPreferences.Editor mapEdit = prefs.edit();
                        // The stored value is the spinner position, so choosing HYBRID stores 1;
                        // commit writes it synchronously.
                        mapEdit.putInt("mapType", position);
                        mapEdit.commit();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        ArrayAdapter<String> timeAdapter = adapterFactory.createAdapter(timeNames, context);
        timeSpinner.setAdapter(timeAdapter);
        // Set listener for spinner item selections
        timeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        SharedPreferences.Editor mapEdit = prefs.edit();
                        mapEdit.putInt("time", position);
                        mapEdit.commit();
                        // The toast asks for a service restart after each time change. The
                        // listener can also fire for the initial setSelection below, so the toast
                        // may show when the screen opens.
                        Toast.makeText(getBaseContext(), "Please Restart the Service", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        ArrayAdapter<String> networkAdapter = adapterFactory.createAdapter(networkNames, context);
        networkSpinner.setAdapter(networkAdapter);
        // Set listener for spinner item selections
        networkSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        SharedPreferences.Editor mapEdit = prefs.edit();
                        // Positions 0, 1 and 2 stand for Mobile Network/Wi-fi, GPS and Both.
                        mapEdit.putInt("network", position);
                        mapEdit.commit();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Applied after the listeners are attached, so these stored positions can pass back
        // through them and be written again unchanged.
        mapSpinner.setSelection(mapType);
        timeSpinner.setSelection(time);
        networkSpinner.setSelection(network);
    }

    @Override
    protected void onDestroy() {
        // The banner holds this activity, so it is let go with it.
        if (fbAdView != null)
            fbAdView.destroy();
        super.onDestroy();
    }
}
