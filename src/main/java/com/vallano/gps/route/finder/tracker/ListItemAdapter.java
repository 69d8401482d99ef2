/*
 * Supplies list rows that pair a text label with an image, taking both from parallel arrays at the
 * same index.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListItemAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final String[] names;
    private final Integer[] icons;

    public ListItemAdapter(Activity activity, String[] names, Integer[] icons) {
        super(activity, R.layout.list, names);
        this.activity = activity;
        this.names = names;
        this.icons = icons;
    }

    /**
     * A fresh row is inflated on every call and the recycled view is ignored. The row count comes
     * from names through the superclass, so icons needs at least as many entries as names or the
     * lookup below throws.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

        txtTitle.setText(names[position]);
        imageView.setImageResource(icons[position]);
        return rowView;
    }
}
