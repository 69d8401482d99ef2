/*
 * List adapter for a tab of apps read from local JSON: index 0 is a header row with one app, and
 * the rest of the list is drawn in groups of three. Only positions 1, 4, 7 and so on are visible,
 * each binding its own entry and the next two, while the positions between them are squeezed to
 * invisible one-pixel rows so each app keeps a list slot. Icons are drawables named by each
 * entry's icon string, and getDownloads() serves as the package name for the installed check, the
 * launch and the store link.
 */
package com.vallano.gps.route.finder.tracker.json;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallano.gps.route.finder.tracker.R;

import java.util.ArrayList;

public class DrawableAppAdapter extends BaseAdapter {
    String[] sectionTitles = {"Must have Apps", "Daily 3 Apps", "New Apps", "Top Apps", "Popular Apps", "Apps for Fun"};
    Context context;
    LayoutInflater inflater;
    ArrayList<AppInfo> apps;
    /**
     * These hold the views of the row bound last and are overwritten on every getView call. The
     * click listeners capture the final position rather than these fields, so binding later rows
     * does not change what an earlier row opens.
     */
    TextView nameView1, nameView2, nameView3, titleView;
    RelativeLayout row1, row2, row3;
    ImageView icon1, icon2, icon3, sectionIcon;
    Button downloadButton, download1, download2, download3;

    public DrawableAppAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Header row: a tap on the row or its button launches the app if it is installed and
        // otherwise opens its store page.
        if (position == 0) {
            view = (inflater.inflate(R.layout.app_list_item2, parent, false));


            row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
            icon1 = (ImageView) view.findViewById(R.id.app1);
            downloadButton = (Button) view.findViewById(R.id.btn_download);

            updateDownloadButton(apps.get(position).getDownloads(), downloadButton);
            icon1.setBackgroundResource(getIconResId(position));


            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(apps.get(position).getDownloads().trim());
                }
            });

            downloadButton.setFocusable(false);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openApp(apps.get(position).getDownloads().trim());
                }
            });


        } else {
            view = (inflater.inflate(R.layout.homepage_list_item1, parent, false));
            // Every third row after the header renders a section of three apps; the others are hidden
            if ((position - 1) % 3 == 0) {

                // A section at position p shows apps p, p+1 and p+2, as many of them as the list
                // holds.
                bindSection(view, (position));
                // Position 1 maps to title 0, 4 to 1, 7 to 2; a section past index 5 starts the
                // six titles again.
                titleView.setText(sectionTitles[((position - 1) / 3) % sectionTitles.length]);
            } else {
                // Non-section rows still take a list position, so getCount stays equal to the list
                // size. With 8 entries, position 1 shows apps 1 to 3, position 4 shows apps 4 to
                // 6, position 7 shows app 7 alone, and positions 2, 3, 5 and 6 become these
                // one-pixel rows.
                view.setVisibility(View.INVISIBLE);
                view.getLayoutParams().height = 1;
            }

        }


        return view;
    }

    /**
     * Names, labels and icons for the second and third slots are set only when that index exists.
     * Their row and button listeners are attached regardless, on rows that are GONE when the index
     * is past the end.
     */
    private void bindSection(View view, final int position) {

        row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        row2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        row3 = (RelativeLayout) view.findViewById(R.id.rel_app3);
        sectionIcon = (ImageView) view.findViewById(R.id.app_icon);
        icon2 = (ImageView) view.findViewById(R.id.app2);
        icon3 = (ImageView) view.findViewById(R.id.app3);
        download1 = (Button) view.findViewById(R.id.dnld_icon);
        download2 = (Button) view.findViewById(R.id.dnld_icon1);
        download3 = (Button) view.findViewById(R.id.dnld_icon2);
        titleView = (TextView) view.findViewById(R.id.apps_tittle);
        nameView1 = (TextView) view.findViewById(R.id.app_name);
        nameView2 = (TextView) view.findViewById(R.id.app_name2);
        nameView3 = (TextView) view.findViewById(R.id.app_name3);
        nameView1.setText(apps.get(position).getAppName());
        // The last section may hold fewer than three apps; the rows it has no app for are hidden.
        if (position + 1 < apps.size()) {
            nameView2.setText(apps.get(position + 1).getAppName());
        } else {
            row2.setVisibility(View.GONE);
        }
        if (position + 2 < apps.size()) {
            nameView3.setText(apps.get(position + 2).getAppName());
        } else {
            row3.setVisibility(View.GONE);
        }

        sectionIcon.setBackgroundResource(getIconResId(position));
        updateDownloadButton(apps.get(position).getDownloads(), download1);
        if (position + 1 < apps.size()) {
            updateDownloadButton(apps.get(position + 1).getDownloads(), download2);
        }
        if (position + 2 < apps.size()) {
            updateDownloadButton(apps.get(position + 2).getDownloads(), download3);
        }


        // Section taps go straight to openMarket for the entry's package, while the header row
        // goes through openApp.
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(apps.get(position).getDownloads().trim());
            }
        });
        download1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(apps.get(position).getDownloads().trim());
            }
        });
        if (position + 1 < apps.size()) {
            icon2.setBackgroundResource(getIconResId(position + 1));
        }
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 1).getDownloads().trim());
            }
        });
        download2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 1).getDownloads().trim());
            }
        });
        if (position + 2 < apps.size()) {
            icon3.setBackgroundResource(getIconResId(position + 2));
        }
        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 2).getDownloads().trim());
            }
        });
        download3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(apps.get(position + 2).getDownloads().trim());
            }
        });

    }

    /**
     * getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0) then
     * clears the background instead of failing.
     */
    public int getIconResId(int position) {
        String icon=apps.get(position).getIcon().trim();
        return context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }


    /**
     * The button's label becomes "Open" only when ConnectivityHelper.isPackageInstalled reports
     * true; otherwise the layout's label stays.
     */
    public void updateDownloadButton(String appPackage, Button button) {

        if (ConnectivityHelper.isPackageInstalled(appPackage, context)) {
            button.setText("Open");
        }
    }


    public void openMarket(String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", appPackage)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the device: the tap does nothing.
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launchable activity, and the
     * call then does nothing.
     */
    public void launchApp(String appPackage) {
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
        if (appIntent != null) {
            context.startActivity(appIntent);
        }

    }

    public void openApp(String appPackage) {
        if (ConnectivityHelper.isPackageInstalled(appPackage, context)) {
            launchApp(appPackage);
        } else {
            openMarket(appPackage);
        }
    }

}
