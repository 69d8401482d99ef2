/*
 * Wraps a string array in an ArrayAdapter that uses the one spiner_item layout for both the closed
 * spinner and its drop-down rows.
 */
package com.vallano.gps.route.finder.tracker;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Builds the spinner adapters of the Settings screen.
 */
public class AdapterFactory {

    public ArrayAdapter<String> createAdapter(String[] items, Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spiner_item, items);
        adapter.setDropDownViewResource(R.layout.spiner_item);
        return adapter;
    }
}
