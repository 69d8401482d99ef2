/*
 * Supplies the home grid with one square ImageView per tool and paints each tool's name over its
 * picture. getView creates or reuses an ImageView subclass. Its onDraw splits the content
 * description into words and draws them as centred lines. The description is set on every call, so
 * a recycled view draws the name of its new position. Cell 0's picture follows the isserviceon
 * flag in myPrefs.
 */
package com.vallano.gps.route.finder.tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The ten tools of the home grid. Cell 0 shows whether location updates are on. The art is a plain
 * placeholder, so each cell writes its tool's name on it, a word a line.
 */
public class GridAdapter extends BaseAdapter {

    Context context;
    int[] cellImages = {R.drawable.serviceon, R.drawable.grid_history, R.drawable.grid_distance,
            R.drawable.grid_nearby, R.drawable.grid_current, R.drawable.grid_address, R.drawable.grid_more,
            R.drawable.grid_store, R.drawable.grid_settings, R.drawable.grid_share};
    String[] cellNames = {"Location Updates", "Location History", "Distance", "Nearby Places",
            "Current Location", "Map Address", "More Apps", "Our Apps", "Settings", "Share"};

    public GridAdapter(Context context) {
        this.context = context;
    }

    /**
     * The count comes from cellImages. cellNames must be at least as long, because getView indexes
     * both arrays by position.
     */
    public int getCount() {
        return cellImages.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context) {
                final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                {
                    // 16 sp is converted to pixels with scaledDensity, so the text follows the
                    // user's font scale. The outline stroke is a fifth of that size.
                    namePaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
                    namePaint.setTextAlign(Paint.Align.CENTER);
                    namePaint.setStrokeWidth(namePaint.getTextSize() / 5);
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    String[] words = getContentDescription().toString().split(" ");
                    // y is the first baseline. The block of lines is centred vertically, and
                    // subtracting the negative ascent moves down from the block's top to its
                    // baseline. For example, with height 288, two words and spacing 50: (288 -
                    // 100) / 2 = 94, plus the size of the ascent.
                    float y = (getHeight() - words.length * namePaint.getFontSpacing()) / 2 - namePaint.ascent();
                    for (String word : words) {
                        // A dark outline under white letters keeps the name readable on every colour.
                        namePaint.setStyle(Paint.Style.STROKE);
                        namePaint.setColor(Color.BLACK);
                        canvas.drawText(word, getWidth() / 2f, y, namePaint);
                        namePaint.setStyle(Paint.Style.FILL);
                        namePaint.setColor(Color.WHITE);
                        canvas.drawText(word, getWidth() / 2f, y, namePaint);
                        y += namePaint.getFontSpacing();
                    }
                }
            };
            // The cell is 96 dp in pixels, for example 288 at density 3. Only new views get these
            // layout params, because recycled views already carry them.
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        } else {
            imageView = (ImageView) convertView;
        }
        // A missing preference counts as on, so cell 0 shows serviceon until isserviceon is stored
        // as false.
        if (position == 0 && !context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("isserviceon", true)) {
            imageView.setImageResource(R.drawable.serviceoff);
        } else {
            imageView.setImageResource(cellImages[position]);
        }
        // onDraw takes its lines from this text, split on single spaces. Each name must therefore
        // separate its words with exactly one space, or empty lines appear.
        imageView.setContentDescription(cellNames[position]);
        return imageView;
    }
}
