/*
 * Controls entry to LocationTrackerHome using a first-run flag and, on API 23 and above, runtime
 * storage and location permissions. The flag "isFirst" lives in the "moreapps" preferences and
 * defaults to true. On a first run the Let's Go button and the terms and privacy links stay
 * visible, and Let's Go clears the flag and opens the home screen. Later runs hide them and go on
 * without a tap: after 3 seconds below API 23, after 2 seconds when requestPermissions finds
 * nothing missing, or once the permission result comes back. Terms and privacy open in a dialog
 * that hosts a WebView.
 */
package com.vallano.gps.route.finder.tracker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {

    Button letsGoButton;
    TextView termsView;
    TextView privacyView;
    /**
     * Short names of the permissions for which checkPermission returned false; rebuilt on each
     * requestPermissions call.
     */
    List<String> deniedPermissions;
    SharedPreferences.Editor prefsEditor;
    /**
     * Read once in onCreate. The later branches that open the home screen without a tap run only
     * when it is false.
     */
    boolean isFirst;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        letsGoButton = (Button) findViewById(R.id.letsgo);
        termsView = (TextView) findViewById(R.id.terms_and_conditions);
        privacyView = (TextView) findViewById(R.id.privacy);
        prefs = getSharedPreferences("moreapps", MODE_PRIVATE);
        isFirst = prefs.getBoolean("isFirst", true);
        // Example: a first run on API 22 still enters requestPermissions. There, permissions are
        // granted at install, so nothing is requested, and because isFirst is true no timer starts
        // either.
        if (Build.VERSION.SDK_INT >= 23 || isFirst) {
            if (!isFirst) {
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
            }
            requestPermissions();
        } else {
            letsGoButton.setVisibility(View.GONE);
            termsView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            // Repeat run below API 23: waits 3 seconds off the main thread, then opens the home
            // screen and finishes. An interrupt or other exception silently skips the navigation.
            Thread timer = new Thread() {
                public void run() {
                    try {
                        sleep(3000);
                        Intent i = new Intent(getBaseContext(),
                                LocationTrackerHome.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {

                    }

                }
            };
            timer.start();
        }

        letsGoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the flag with commit sends every later launch down the automatic paths
                // in onCreate.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("isFirst", false);
                prefsEditor.commit();
                Intent in = new Intent(getBaseContext(), LocationTrackerHome.class);
                startActivity(in);
                finish();
            }
        });

        termsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // String.format gets no arguments, so the text passes through unchanged; any
                    // exception from the dialog is swallowed.
                    showWebPage(String.format("http://apps.example/moreapps/termsandconditions.html"), "Terms and Conditions");
                } catch (Exception e) {

                }
            }
        });

        privacyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    showWebPage(String.format("http://apps.example/moreapps/privacypolicy.html"), "Privacy Policy");
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows url in a WebView inside an AlertDialog. Links followed in the page load in the same
     * WebView, because shouldOverrideUrlLoading loads them itself and returns true. The Close
     * button only dismisses the dialog.
     */
    public void showWebPage(String url, String title) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(Splash.this);
        alert.setTitle(title);

        WebView webView = new WebView(Splash.this);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        alert.setView(webView);
        alert.setNeutralButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alert.show();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the three permissions in order, collects every ungranted one into permissions, and
     * asks for all of them under request code 1. When none is missing, a repeat run opens the home
     * screen after 2 seconds; a first run does nothing here and waits for Let's Go.
     */
    private void requestPermissions() {
        deniedPermissions = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (!checkPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissions.add("WRITE_EXTERNAL_STORAGE");
        }
        if (!checkPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deniedPermissions.add("ACCESS_COARSE_LOCATION");
        }
        if (!checkPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            deniedPermissions.add("ACCESS_FINE_LOCATION");
        }

        if (permissions.size() > 0) {
            if (deniedPermissions.size() > 0) {
                String message = "You need to grant access to " + deniedPermissions.get(0);
                for (int i = 1; i < deniedPermissions.size(); i++)
                    message = message + ", " + deniedPermissions.get(i);

                // The result arrives in onRequestPermissionsResult with requestCode 1.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
            } else {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
            }
        } else if (!isFirst) {
            Thread timer = new Thread() {
                public void run() {
                    try {
                        sleep(2000);
                        try {
                            Intent in = new Intent(Splash.this, LocationTrackerHome.class);
                            startActivity(in);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {

                    }

                }
            };
            timer.start();
        }
    }

    /**
     * Adds the permission to permissionsNeeded whenever it is not granted. Returns false only when
     * it is not granted and no rationale is due, as before the first request. Example: a location
     * permission denied once before has a rationale due, so it is requested again but returns true
     * and stays out of deniedPermissions.
     */
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(Splash.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:

                // Stays 0 when the two arrays differ in length. An interrupted request gives two
                // empty arrays, so 0 == 0 counts as all granted.
                int allGranted = 0;

                // grantResults matches the requested list, so the grants are counted against it,
                // whether or not a rationale was due for any of them.
                if (grantResults.length == permissions.length) {
                    for (int i = 0; i < permissions.length; i++)
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            allGranted++;
                }

                // Example: three requested, two granted: 2 != 3 so the denial dialog shows.
                if (allGranted == permissions.length) {
                    // We got permission from user.
                    if (!isFirst) {
                        try {
                            // Opens home without calling finish, so Splash stays beneath it in the
                            // back stack.
                            Intent i2 = new Intent(Splash.this, LocationTrackerHome.class);
                            startActivity(i2);
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    // On a first run the dialog's OK does not navigate, so the user goes on with
                    // Let's Go.
                    showPermissionDeniedDialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. On repeat runs OK opens the home
     * screen whatever was denied.
     */
    public void showPermissionDeniedDialog() {
        final AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(this);

        alert.setTitle("Sorry, Permissions Denied.");

        alert.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");

        alert.setCancelable(false);
        alert.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!isFirst) {
                            Intent in = new Intent(getBaseContext(), LocationTrackerHome.class);
                            startActivity(in);
                        }
                    }
                });

        AlertDialog alertDialog = alert.create();

        alertDialog.show();
    }
}
