/*
 * Starts ServiceLocation when a broadcast arrives, but only if the isserviceon flag in myPrefs is
 * true, with a missing flag read as false.
 */
package com.vallano.gps.route.finder.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootReciever extends BroadcastReceiver {
    SharedPreferences prefs;
    Boolean serviceOn = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            serviceOn = prefs.getBoolean("isserviceon", false);
            if (serviceOn) {
                Intent myService = new Intent(context, ServiceLocation.class);
                context.startService(myService);
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

}
