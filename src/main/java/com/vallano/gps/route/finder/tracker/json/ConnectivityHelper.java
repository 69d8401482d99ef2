package com.vallano.gps.route.finder.tracker.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallano.gps.route.finder.tracker.LocationTrackerHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Network and package checks, and the ordering of the catalogue's apps and categories.
 */
public class ConnectivityHelper {

    /**
     * No active network, as in airplane mode, counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 request no extra details, because only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sorts the list in place by each app's order and returns the same list.
     */
    public ArrayList<AppDetails> checkPackages(ArrayList<AppDetails> apps) {
        // Collections.sort is stable, so apps with equal orders keep their catalogue order. A null
        // order throws.
        Collections.sort(apps, new Comparator<AppDetails>() {
            public int compare(AppDetails a, AppDetails b) {
                return a.getOrder().compareTo(b.getOrder());
            }
        });
        return apps;
    }

    /**
     * The names of the loaded categories, BANNERS left out, in the catalogue's order.
     */
    public ArrayList<String> getCategoryOrder() {
        // Reads the static LocationTrackerHome.categories, so it must be called after they are
        // loaded.
        ArrayList<String> order = new ArrayList<String>();
        for (AppGroup group : LocationTrackerHome.categories) {
            if (!group.getName().equals("BANNERS")) {
                order.add(group.getName());
            }
        }
        return order;
    }
}
