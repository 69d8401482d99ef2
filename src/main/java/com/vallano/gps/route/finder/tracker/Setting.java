/*
 * Shows a preference screen from R.xml.setting and copies three list choices into the private
 * "myPrefs" file as integers under mapType, time and network, the same keys that Settings reads
 * and writes. Each list listener parses the chosen entry value and commits it before returning
 * true, which also lets the preference keep its new value. Two click items either confirm and then
 * empty the location history through LocationDatabase, or open the app's store page. All setup
 * runs inside one try block, so a failure at any step leaves the later listeners unattached.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.vallano.gps.route.finder.tracker.database.LocationDatabase;

public class Setting extends PreferenceActivity {
    /**
     * prefs is the "myPrefs" file shared with Settings; defaultPrefs is the default file that the
     * preference screen itself saves into.
     */
    SharedPreferences prefs;
    SharedPreferences defaultPrefs;
    Context appContext;
    /**
     * Set only when a clear is confirmed; each confirmation replaces it with a new instance.
     */
    LocationDatabase history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            appContext = getApplicationContext();
            prefs = appContext.getSharedPreferences("myPrefs",
                    appContext.MODE_PRIVATE);
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Must run before the findPreference calls below, which return null until the screen's
            // preferences are loaded.
            addPreferencesFromResource(R.xml.setting);

            ListPreference mapPreference = (ListPreference) findPreference("mapType");
            mapPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    SharedPreferences.Editor myEditor = prefs.edit();
                    // The entry values in R.xml.setting must be integer strings. A non-numeric one
                    // throws here, outside the onCreate try, because this listener runs later on
                    // user input. Example: choosing the entry with value "2" stores mapType = 2.
                    int selMap = Integer.parseInt(newValue.toString());
                    myEditor.putInt("mapType", selMap);
                    // commit writes synchronously, so the value is on disk before the preference
                    // accepts the change.
                    myEditor.commit();
                    return true;
                }
            });
            ListPreference timePreference = (ListPreference) findPreference("time");
            timePreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            SharedPreferences.Editor myEditor = prefs.edit();
                            int selTime = Integer.parseInt(newValue.toString());
                            // Settings passes this integer to a spinner as its selected position,
                            // so the values must stay within its seven interval entries, 0 to 6.
                            myEditor.putInt("time", selTime);
                            myEditor.commit();
                            return true;
                        }
                    });
            ListPreference networkPreference = (ListPreference) findPreference("network");
            networkPreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            SharedPreferences.Editor myEditor = prefs.edit();
                            int selNetwork = Integer.parseInt(newValue.toString());
                            // The network spinner in Settings has three entries, so values here
                            // must stay within 0 to 2.
                            myEditor.putInt("network", selNetwork);
                            myEditor.commit();
                            return true;
                        }
                    });

            findPreference("cleardata").setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // History is deleted only from the YES button of this dialog; NO just
                            // cancels it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    Setting.this);
                            builder.setTitle("Clear Location History")
                                    .setMessage(
                                            "Are you sure..?\n"
                                                    + "You want to delete your Location History permanently.")
                                    .setPositiveButton("YES",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // The toast is shown before clearLocations runs, so
                                                    // it appears even if the delete then throws.
                                                    Toast.makeText(
                                                            getApplicationContext(),
                                                            "Your Location history has been deleted.",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    history = new LocationDatabase(
                                                            Setting.this);
                                                    history.clearLocations();

                                                }
                                            });
                            builder.setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();

                            // Returning true marks the click as handled.
                            return true;
                        }

                    });
            findPreference("rate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Builds a market: URI for this app's own package; String.format fills
                        // %1$s with getPackageName().
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
                        startActivity(intent);
                    } catch (Exception e) {

                        // Any failure to launch ends in this short toast, for example
                        // ActivityNotFoundException when nothing handles the market: scheme.
                        Toast.makeText(Setting.this, "Exception occured", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });

        } catch (Exception e) {
        }

    }
}
