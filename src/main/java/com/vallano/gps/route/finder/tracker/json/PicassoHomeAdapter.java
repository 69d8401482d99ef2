/*
 * List adapter for the home group of the banner pager: index 0 is a header row for one app, and
 * the remaining entries are drawn three to a section on rows 1, 4, 7 and so on, with the rows
 * between them shrunk to one invisible pixel. Picasso fetches the images from URLs in each
 * AppDetails, using getName() for the header and getImageUrl() for section apps. getCategory()
 * serves as the package name throughout, and every tap goes through openApp, so an installed app
 * is launched and any other opens its store page.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PicassoHomeAdapter extends BaseAdapter {

    String[] sectionTitles = {"MUST HAVE APPS", "DAILY 3 APPS","NEW APPS","TOP APPS","POPULAR APPS","APPS FOR FUN"};
    Context context;
    LayoutInflater inflater;
    ArrayList<AppDetails> apps;

    /**
     * These hold the views of the row bound last and are overwritten on each getView call. The
     * click listeners capture the final position rather than these fields, so binding later rows
     * does not change what an earlier row opens.
     */
    RelativeLayout row1, row2, row3;
    ImageView icon1, icon2, icon3, sectionIcon;
    TextView nameView1, nameView2, nameView3, titleView;
    Button downloadButton;
    Button download1, download2, download3;

    public PicassoHomeAdapter(Context context, ArrayList<AppDetails> apps) {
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
        // A new row is inflated on every call and convertView is ignored, so visibility changes
        // made for one row never carry into another.
        View view;

        // Header row: its image URL comes from getName(), and a tap on the row or its button opens
        // or installs the package in getCategory().
        if (position == 0) {
            view = (inflater.inflate(R.layout.app_list_item2, parent, false));


            row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
            icon1 = (ImageView) view.findViewById(R.id.app1);

            downloadButton = (Button) view.findViewById(R.id.btn_download);
            updateDownloadButton(apps.get(position).getCategory(), downloadButton);

            Picasso.with(context).load(apps.get(position).getName()).into(icon1);

            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openApp(apps.get(position).getCategory().trim());
                }
            });


            // The button is made non-focusable so it does not take focus away from the list row
            // that holds it.
            downloadButton.setFocusable(false);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                   openApp(apps.get(position).getCategory().trim());
                }
            });


        }
        else {

            view = (inflater.inflate(R.layout.homepage_list_item1, parent, false));
            // Every third row after the header renders a section of three apps; the others are hidden
            if ((position - 1) % 3 == 0) {

                // Shows the apps at position, position+1 and position+2 that the list holds.
                bindSection(view, (position));
                // Title index is (position-1)/3, so past position 16 the six titles start again.
                titleView.setText(sectionTitles[((position-1)/3) % sectionTitles.length]);


            } else {
                // Skipped rows keep their list position, so getCount still equals the list size.
                // With 6 entries, position 1 shows apps 1 to 3, position 4 shows apps 4 and 5 with
                // the third slot GONE, and positions 2, 3 and 5 are one-pixel rows.
                view.setVisibility(View.INVISIBLE);
                view.getLayoutParams().height = 1;
            }

        }

        return view;
    }


    /**
     * Images, names and labels for the second and third slots are set only when that index exists.
     * Their listeners are attached regardless, on rows that are GONE when the index is past the
     * end.
     */
    public void bindSection(View view, final int position) {

        row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        row2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        row3 = (RelativeLayout) view.findViewById(R.id.rel_app3);
        sectionIcon = (ImageView) view.findViewById(R.id.app_icon);
        icon2 = (ImageView) view.findViewById(R.id.app2);
        icon3 = (ImageView) view.findViewById(R.id.app3);
        download1 = (Button) view.findViewById(R.id.dnld_icon);
        download2 = (Button) view.findViewById(R.id.dnld_icon1);
        download3 = (Button) view.findViewById(R.id.dnld_icon2);
        nameView1 = (TextView) view.findViewById(R.id.app_name);
        nameView2 = (TextView) view.findViewById(R.id.app_name2);
        nameView3 = (TextView) view.findViewById(R.id.app_name3);
        titleView = (TextView) view.findViewById(R.id.apps_tittle);

        // Picasso loads asynchronously, so the image can appear after the row is already on
        // screen.
        Picasso.with(context).load(apps.get(position).getImageUrl()).into(sectionIcon);
        nameView1.setText(apps.get(position).getDescription());
        // The last section may hold fewer than three apps; the rows it has no app for are hidden.
        if (position + 1 < apps.size()) {
            nameView2.setText(apps.get(position + 1).getDescription());
        } else {
            row2.setVisibility(View.GONE);
        }
        if (position + 2 < apps.size()) {
            nameView3.setText(apps.get(position + 2).getDescription());
        } else {
            row3.setVisibility(View.GONE);
        }
        updateDownloadButton(apps.get(position).getCategory(), download1);
        if (position + 1 < apps.size()) {
            updateDownloadButton(apps.get(position +1).getCategory(), download2);
        }
        if (position + 2 < apps.size()) {
            updateDownloadButton(apps.get(position +2).getCategory(), download3);
        }

        // Here every section tap goes through openApp, so an installed app is launched instead of
        // its store page being shown.
        row1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApp(apps.get(position).getCategory().trim());
            }
        });
        download1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApp(apps.get(position).getCategory().trim());
            }
        });

        if (position + 1 < apps.size()) {
            Picasso.with(context).load(apps.get(position+1).getImageUrl()).into(icon2);
        }
        row2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApp(apps.get(position+1).getCategory().trim());
            }
        });
        download2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApp(apps.get(position+1).getCategory().trim());
            }
        });

        if (position + 2 < apps.size()) {
            Picasso.with(context).load(apps.get(position+2).getImageUrl()).into(icon3);
        }
        row3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApp(apps.get(position+2).getCategory().trim());
            }
        });
        download3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openApp(apps.get(position+2).getCategory().trim());
            }
        });

    }


    public void openMarket(String appPackage){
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
     * The button's label becomes "Open" only when ConnectivityHelper.isPackageInstalled reports
     * true; otherwise the layout's label stays.
     */
    public void updateDownloadButton(String appPackage,Button button){

        if(ConnectivityHelper.isPackageInstalled(appPackage,context)){
            button.setText("Open");
        }
    }
    /**
     * getLaunchIntentForPackage returns null for a package with no launchable activity, and the
     * call then does nothing.
     */
    public void launchApp(String appPackage){
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
            if (appIntent != null) {
                context.startActivity(appIntent);
            }

    }
    /**
     * Uses the same installed check as updateDownloadButton, so a button labelled Open tries to
     * launch the app.
     */
    public void openApp(String appPackage){
        if(ConnectivityHelper.isPackageInstalled(appPackage,context)){
            launchApp(appPackage);
        }
        else{
            openMarket(appPackage);
        }
    }


}
