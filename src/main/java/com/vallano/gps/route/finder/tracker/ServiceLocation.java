package com.vallano.gps.route.finder.tracker;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.vallano.gps.route.finder.tracker.database.LocationDatabase;
import com.vallano.gps.route.finder.tracker.database.LocationRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The tracker: asks for fixes from the provider and at the interval chosen in Settings, and keeps
 * each fix, its address and a stored row. Clearing isRunning stops it at its next fix.
 */
public class ServiceLocation extends Service implements LocationListener {

    /**
     * Set only after updates are registered, and cleared in onDestroy. Clearing it from outside
     * stops the service at its next fix.
     */
    public static boolean isRunning = false;
    /**
     * The last fix. It starts as an empty fix at 0,0, which the screens take as "no location yet".
     */
    public static Location lastLocation = new Location("");
    /**
     * The address of the last fix, null until the first one.
     */
    public static String lastAddress = null;

    /**
     * Minutes for each "time" index, in the order of Settings.timeNames.
     */
    static final int[] intervalMinutes = {5, 10, 15, 20, 30, 45, 60};

    LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // An unset "time" gives index 0, or 5 minutes. Index 2 gives 15 × 60000 = 900000 ms. An
        // index past the end of intervalMinutes throws.
        long interval = intervalMinutes[prefs.getInt("time", 0)] * 60000L;
        // "network" is the index in Settings.networkNames: 0 network, 1 GPS, 2 both.
        int network = prefs.getInt("network", 0);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Earlier registrations are dropped first so that a repeated start replaces the old
            // provider and interval instead of adding to them.
            locationManager.removeUpdates(this);
            if (network != 1) {
                // A minimum distance of 0 makes updates depend on time alone.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, this);
            }
            if (network != 0) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, this);
            }
            isRunning = true;
        } catch (SecurityException ex) {
            // No location permission: nothing can be tracked.
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The stop takes effect here rather than when the flag is cleared, and a fix that arrives
        // after clearing is not stored.
        if (!isRunning) {
            stopSelf();
            return;
        }
        lastLocation = location;
        lastAddress = findAddress(location);

        Date now = new Date();
        // Date and time are stored as separate strings, the time on a 12-hour clock, e.g. "02:05
        // PM".
        new LocationDatabase(this).saveLocation(new LocationRecord(lastAddress,
                new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now),
                new SimpleDateFormat("hh:mm a", Locale.US).format(now),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
    }

    /**
     * Joins the first result's address lines, each ending in a newline. No result, or any
     * exception from the Geocoder, gives "Address not found\n".
     */
    private String findAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address fetchedAddress = addresses.get(0);
                StringBuilder strAddress = new StringBuilder("");
                // The loop includes the maximum index. An index of -1 means no lines and gives an
                // empty string.
                for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
                    strAddress.append(fetchedAddress.getAddressLine(i)).append("\n");
                }
                return strAddress.toString();
            }
        } catch (Exception ex) {
        }
        return "Address not found\n";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
        isRunning = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
