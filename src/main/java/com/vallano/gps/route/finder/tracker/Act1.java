/*
 * Lists eight kinds of place, each with its own icon. A tap starts Act3 with the matching Places
 * type and the latitude and longitude of ServiceLocation's last fix.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * The kinds of nearby place. A tap searches that kind around the current fix in Act3.
 */
public class Act1 extends ListActivity {

    /**
     * names, types and icons are parallel arrays. List position i indexes all three, so they must
     * keep the same length and order.
     */
    String[] names = {"ATM", "Bank", "Hospital", "Pharmacy", "Restaurant", "Gas Station", "Police", "Bus Station"};
    /**
     * Places types, in the order of names.
     */
    String[] types = {"atm", "bank", "hospital", "pharmacy", "restaurant", "gas_station", "police", "bus_station"};
    Integer[] icons = {R.drawable.loc1, R.drawable.loc2, R.drawable.loc3, R.drawable.loc4, R.drawable.loc5,
            R.drawable.loc6, R.drawable.loc7, R.drawable.loc8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ListItemAdapter(this, names, icons));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, Act3.class);
        intent.putExtra("web", types[position]);
        // Before the first fix this is the empty fix at 0,0, and those coordinates are passed on
        // unchanged.
        intent.putExtra("lat", ServiceLocation.lastLocation.getLatitude());
        intent.putExtra("lon", ServiceLocation.lastLocation.getLongitude());
        startActivity(intent);
    }
}
