/*
 * Lists catalogue apps for a tab. Position 0 is left to PicassoHomeAdapter's header row, and every
 * other position becomes a plain row: a Picasso-loaded icon, the description as the name, and a
 * download button. The category value drives both the button's state and the app that a tap on the
 * row or the button opens.
 */
package com.vallano.gps.route.finder.tracker.json;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallano.gps.route.finder.tracker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The banner header, then one row a app, with the fields read as PicassoHomeAdapter reads them.
 */
public class PlainAppAdapter extends PicassoHomeAdapter {

    public PlainAppAdapter(Context context, ArrayList<AppDetails> apps) {
        super(context, apps);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return super.getView(position, convertView, parent);
        }
        // Rows are inflated anew on every call, so convertView is never reused past position 0.
        View view = inflater.inflate(R.layout.app_row, parent, false);
        final AppDetails app = apps.get(position);
        Button button = (Button) view.findViewById(R.id.dnld_icon);
        Picasso.with(context).load(app.getImageUrl()).into((ImageView) view.findViewById(R.id.app_icon));
        ((TextView) view.findViewById(R.id.app_name)).setText(app.getDescription());
        updateDownloadButton(app.getCategory(), button);

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is trimmed before it is handed to openApp, though
                // updateDownloadButton receives it untrimmed.
                openApp(app.getCategory().trim());
            }
        };
        view.setOnClickListener(open);
        button.setOnClickListener(open);
        return view;
    }
}
