/*
 * Lists the saved location records with their address, date and time, and when a row is tapped
 * loads every record sharing that row's date and opens LocationPoygon to draw them. Records flow
 * from LocationDatabase through two background tasks into the static lists historyItems and
 * detailItems. LocationPoygon reads detailItems directly, so the details task starts it only from
 * onPostExecute, after the list is filled. Alongside, it loads a Facebook interstitial and banner,
 * reveals a Google AdMob view when the banner fails, and opens FullScreenAd when the interstitial
 * fails, at most once until back is pressed.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.vallano.gps.route.finder.tracker.database.LocationDatabase;
import com.vallano.gps.route.finder.tracker.database.LocationRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements InterstitialAdListener so the interstitial created in loadInterstitialAd reports its
 * load and error callbacks to this activity.
 */
public class LocationHistory extends Activity implements InterstitialAdListener{

    Boolean rateFlag;
    public Context context;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Static, so it is shared by every instance: set true once FullScreenAd has been started and
     * cleared again in onBackPressed.
     */
    static boolean fullScreenShown=false;

    ListView logList;
    TextView infoText;
    String result;
    /**
     * Index of the row last tapped, stored together with selectedDate.
     */
    static int selectedPosition;

    AdView bannerAd;
    static int adCounter=2;

    /**
     * Each map holds string values under the keys addrs, date, time, lan and lon; LoadHistoryTask
     * clears and refills it, and HistoryAdapter reads it by position.
     */
    static ArrayList<HashMap<String, String>> historyItems = new ArrayList<HashMap<String, String>>();
    /**
     * Records for selectedDate, refilled by LoadDetailsTask; LocationPoygon takes this same list
     * object as its route.
     */
    static ArrayList<HashMap<String, String>> detailItems = new ArrayList<HashMap<String, String>>();

    static int icons[] ={R.drawable.loc1,R.drawable.loc1,R.drawable.loc2,R.drawable.loc3,R.drawable.loc4,R.drawable.loc5,R.drawable.loc6,R.drawable.loc7,R.drawable.loc8};

    /**
     * Must be set before LoadDetailsTask runs, because loadDetails queries the database by this
     * value.
     */
    static String selectedDate;
    Boolean rateShown=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loc_history);

        try{
            // Any failure while setting up the interstitial is swallowed so the history list still
            // loads.
            loadInterstitialAd();
        }catch (Exception e){}

        infoText = (TextView)findViewById(R.id.info);
        logList = (ListView)findViewById(R.id.log_list);

        this.context = getApplicationContext();
        prefs = this.context.getSharedPreferences("myPrefs", this.context.MODE_PRIVATE);
        rateFlag = prefs.getBoolean("showRatePopup2", false);

        try {
            // Reads the database off the UI thread; the list is bound in onPostExecute.
            new LoadHistoryTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Instantiate an AdView
            bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            RelativeLayout adContainer2 = (RelativeLayout) findViewById(R.id.botmainlay);
            RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.
                    LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the banner to the bottom of the container, full width, as tall as its content.
            relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            adContainer2.addView(bannerAd, relativeParams2);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the Facebook banner fails, the layout with id top is made visible and
                    // its Google AdMob view is loaded instead.
                    try {
                        ((RelativeLayout) findViewById(R.id.top))
                                .setVisibility(View.VISIBLE);
                        ((com.google.android.gms.ads.AdView) findViewById(R.id.adView))
                                .loadAd(new AdRequest.Builder().build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            });
            // Request an ad
            bannerAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            // Same AdMob fallback, used when creating or adding the banner throws.
            try {
                ((RelativeLayout) findViewById(R.id.top))
                        .setVisibility(View.VISIBLE);
                ((com.google.android.gms.ads.AdView) findViewById(R.id.adView))
                        .loadAd(new AdRequest.Builder().build());
            } catch (Exception toe) {
                toe.printStackTrace();
            }
        }

        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                logList.getItemAtPosition(position);

                // Checked on every tap, because the next screen needs Play services for its map.
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LocationHistory.this);
                if (status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    try {
                        // Missing or outdated Play services: the dialog is shown and the map
                        // screen is not opened.
                        showPlayServicesDialog();
                    } catch (Exception e) {
                    }
                } else {

                    try {
                        // The date of the tapped row is the query key, so every record stored with
                        // that same date string becomes part of the route.
                        selectedDate = historyItems.get(position).get("date").toString();
                        selectedPosition = position;

                        adCounter++;

                        try {
                            // Opens the map screen only after detailItems is filled.
                            new LoadDetailsTask().execute();
                        } catch (Exception e) {}

                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Runs on the background thread of LoadHistoryTask and appends one string map per
     * LocationRecord to historyItems; it does not clear the list, so the caller clears it first.
     * An exception is only printed, leaving whatever rows were added before it.
     */
    private void loadHistory() {
        LocationDatabase store = new LocationDatabase(LocationHistory.this);
        List<LocationRecord> records;

        try {

            records = store.getAllLocations();

            if (records.size() > 0 && records != null) {
                for (LocationRecord record : records) {
                    HashMap<String,String> items = new HashMap<String,String>();
                    items.put("addrs",record.getAddress());
                    items.put("date",record.getDate());
                    items.put("time",record.getTime());
                    // Latitude goes under lan and the getLang value under lon; LocationPoygon
                    // parses these same keys as doubles.
                    items.put("lan",record.getLat());
                    items.put("lon",record.getLang());

                    historyItems.add(items);
                }
            }
        } catch (Exception e) {
            System.out.println("Excepion =================>" + e.getLocalizedMessage());
        }
    }

	/**
	 * Created in loadInterstitialAd and released in onDestroy.
	 */
	private InterstitialAd interstitialAd;

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    /**
     * An interstitial that fails to load is replaced by the FullScreenAd activity.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        showFullScreenAd();
    }

    /**
     * Starts FullScreenAd only while fullScreenShown is false, so repeated errors open it once
     * until onBackPressed clears the flag.
     */
    public void showFullScreenAd(){
        if(!fullScreenShown){
            try{

                Intent i = new Intent(LocationHistory.this,FullScreenAd.class);
                startActivity(i);

                // Set only after startActivity returns, so a launch that throws leaves the flag
                // false and a later error can try again.
                fullScreenShown=true;
            }catch (Exception e){}
        }
    }

    /**
     * Shows the interstitial as soon as it has loaded, over whatever screen is visible.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
    /**
     * Registers this activity as listener before loadAd, so onAdLoaded and onError land in the
     * methods above.
     */
    private void loadInterstitialAd(){
        // Instantiate the interstitial ad and load it
        interstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }
    /**
     * Same conversion as loadHistory, but queries getLocationsByDate(selectedDate) and appends to
     * detailItems.
     */
    private void loadDetails() {
        LocationDatabase store = new LocationDatabase(LocationHistory.this);
        List<LocationRecord> records;

        try {

            records = store.getLocationsByDate(selectedDate);

            if (records.size() > 0 && records != null) {
                for (LocationRecord record : records) {
                    HashMap<String,String> items = new HashMap<String,String>();

                    items.put("addrs", record.getAddress());
                    items.put("date", record.getDate());
                    items.put("time", record.getTime());
                    items.put("lan", record.getLat());
                    items.put("lon", record.getLang());

                    detailItems.add(items);

                }
            }
        } catch (Exception e) {
            System.out.println("Excepion =================>" + e.getLocalizedMessage());
        }

    }

    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground clears and
     * refills historyItems, and onPostExecute dismisses the dialog and binds the list.
     */
    private class LoadHistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Both tasks write this one field, so it refers to the dialog of whichever task
            // started last.
            progressDialog = new ProgressDialog(LocationHistory.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... data) {

            // Clearing first keeps rows from being duplicated when the task runs again.
            historyItems.clear();

            loadHistory();

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            showHistory(s);
        }


        protected void showHistory(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty result shows a message instead of an adapter.
            if (historyItems.size() <= 0) {
                infoText.setText("No Locations found.");
                infoText.setVisibility(View.VISIBLE);

            } else {
                try{
                    logList.setAdapter(new HistoryAdapter(LocationHistory.this, historyItems));
                }catch (Exception e){

                    infoText.setText("Exception occured while retriving your locations.");
                    infoText.setVisibility(View.VISIBLE);

                }
            }

        }

    }

    /**
     * Same dialog sequence as LoadHistoryTask, but fills detailItems and then opens the map
     * screen.
     */
    private class LoadDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LocationHistory.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... data) {

            // Without this clear, a second tap would add its date's records to the previous route.
            detailItems.clear();

            loadDetails();

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            openDetails(s);
        }


        protected void openDetails(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try{
                // Started from onPostExecute, so detailItems is complete when LocationPoygon reads
                // it in onCreate.
                Intent routeIntent = new Intent(LocationHistory.this, LocationPoygon.class);
                startActivity(routeIntent);

            }catch (Exception e){}

        }

    }

    /**
     * Binds the rows of history records to loc_list_item views, reusing them through ViewHolder.
     */
    public class HistoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Holds only 8 icons, so they repeat when the list has more rows.
         */
        int[] iconIds={R.drawable.loc1,R.drawable.loc2,R.drawable.loc3,R.drawable.loc4,R.drawable.loc5,R.drawable.loc6,R.drawable.loc7,R.drawable.loc8};
        private ArrayList<HashMap<String, String>> items;

        public HistoryAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);

        }

        public int getCount() {
            // Row count comes from the list passed in, while getView reads its text from
            // historyItems.
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Row ids are the positions, so they change if the list order changes.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its views in a ViewHolder only when convertView is null. For
         * example, a row first inflated at position 9 gets iconIds[9 % 8], which is iconIds[1].
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                // Inflated without a parent, so the layout parameters of the item's root are not
                // applied.
                convertView = inflater.inflate(R.layout.loc_list_item,null);

                holder = new ViewHolder();

                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

                holder.addressView = (TextView) convertView
                        .findViewById(R.id.address);

                holder.dateView = (TextView) convertView.findViewById(R.id.date);

                holder.timeView = (TextView) convertView.findViewById(R.id.time);

                // The icon is set only when a row is first inflated, so recycled rows keep the
                // icon of their first position.
                holder.iconView.setImageResource(iconIds[position % iconIds.length]);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try{
                // A missing key throws here and is swallowed, leaving a recycled row showing its
                // earlier text.
                holder.addressView.setText(historyItems.get(position).get("addrs").toString());
                holder.dateView.setText(historyItems.get(position).get("date").toString());
                holder.timeView.setText(historyItems.get(position).get("time").toString());
            }catch (Exception e){}

            return convertView;
        }

        class ViewHolder {

            TextView dateView;
            TextView timeView;
            TextView addressView;
            ImageView iconView;
        }

    }

    /**
     * Returns true and shows the dialog only when Play services are missing or need an update; for
     * any other status message and button stay null, no dialog is shown and false is returned.
     */
    public boolean showPlayServicesDialog() {
        boolean cancelable = false;
        try {

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Get Google Play services");
            String button = null;
            String message = null;

            if (status == ConnectionResult.SERVICE_MISSING) {
                message = "To view the Maps in your device Google Play services required, which are missing from your phone.";
                button = "Download Google Play Services";
                cancelable = true;
            } else if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                message = "This app won't run unless you update Google Play services.";
                button = "Update";
                cancelable = true;
            }

            builder.setMessage(message);
            builder.setNeutralButton(button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            try {
                                // Opens the Play Store app page for Play services; if that intent
                                // fails, the Play Store web page is opened instead.
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(String.format("market://details?id=%1$s", GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE)));
                                startActivity(marketIntent);
                            } catch (Exception e) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" +
                                                GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE));
                                startActivity(marketIntent);
                            }
                        }
                    });
            if (cancelable) {
                builder.show();

            }
        } catch (Exception e) {

        }

        return cancelable;
    }
    /**
     * Clears the flag so the FullScreenAd fallback can open again on a later visit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        fullScreenShown=false;
    }

    @Override
    protected void onDestroy() {
        // A load task still running then finds its dialog closed and leaves it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Releases the Facebook ads, which hold this activity through their listeners.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
