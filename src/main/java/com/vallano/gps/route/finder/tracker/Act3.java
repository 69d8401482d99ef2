/*
 * Finds places of one type near a latitude and longitude taken from the starting intent, and shows
 * them either as a list sorted by distance or as markers on a Google map. onCreate reads the
 * map-type preference and the intent extras, wires the radius spinner, the list and map buttons
 * and list clicks, then calls loadPlaces. loadPlaces builds a nearby-search URL and runs
 * PlacesFetchTask, which downloads the response with fetchUrl and passes it to PlacesParseTask;
 * that task replaces the shared places list and redraws through updateMap, which reads listMode to
 * pick list or map. Tapping a row or a marker copies that place into the place fields and opens
 * PlaceDetailsActivity. A Facebook banner and interstitial load alongside, and each falls back to
 * AdMob when it reports an error.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Act3 extends FragmentActivity implements AdapterView.OnItemSelectedListener, InterstitialAdListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    AdView bannerAd;
    /**
     * True shows the list, false shows the map; the two buttons set it and updateMap reads it to
     * choose what to draw.
     */
    Boolean listMode = true;
    /**
     * The place chosen last by a row or marker tap, passed as extras to PlaceDetailsActivity;
     * placeId stays "" and the rest null until a place is chosen.
     */
    String placeId = "";
    String placeLat;
    String placeLng;
    String placeName;
    String placeVicinity;
    /**
     * Search centre from the "lat" and "lon" extras; both stay 0 when the extras are absent.
     */
    double latitude = 0;
    double longitude = 0;
    String[] unusedNames = null;
    /**
     * Radius in metres as text, put straight into the URL; 5000 matches spinner index 1, "5Km",
     * which onCreate selects.
     */
    String searchRadius = "5000";
    /**
     * 0 until onItemSelected has run once, 1 after; it keeps the initial spinner selection from
     * starting a second load.
     */
    int spinnerReady = 0;
    HashMap<String, String> placeDetails = new HashMap<String, String>();
    private String[] radiusOptions = {"2Km", "5Km", "10Km"};
    private String[] unitOptions = {"Km"};
    Button listButton;
    Button mapButton;
    Spinner radiusSpinner;
    View topView;
    RelativeLayout mapLayout, listLayout;
    ListView listView;
    TextView noPlaceText;
    GoogleMap map;
    /**
     * Set once in onCreate; the banner fallback also reads it to hide the top view when offline.
     */
    Boolean internetConnected = false;
    GoogleMap googleMap;
    int mapType;
    String placeType;
    /**
     * Rows from the last parse, each a map with keys such as "place_id", "lat", "lng", "name",
     * "vicinity" and "km". It stays null until a parse finishes and can become null again if a
     * parse fails; code that reads it catches the exception this raises.
     */
    List<HashMap<String, String>> places;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    SharedPreferences preferences;
    /**
     * Static, so it is shared by every instance; onBackPressed clears it and showInterstitial sets
     * it.
     */
    static boolean interstitialDisplayed = false;
    /**
     * Set by onError once an AdMob interstitial has been requested, so that the back press shows
     * it.
     */
    boolean pendingInterstitial = false;
    com.google.android.gms.ads.AdView adView;


    /**
     * This activity is the listener, so onAdLoaded shows the ad as soon as it arrives and onError
     * starts the AdMob fallback.
     */
    private void loadFacebookInterstitial() {
        this.facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        // Set the listeners.
        this.facebookInterstitial.setAdListener(this);
        // Now load the ad.
        this.facebookInterstitial.loadAd();
    }


    /**
     * Each stage sits in its own try, so a failure in one leaves the later stages running.
     * Preferences and intent extras must be read before the final loadPlaces call, because the URL
     * is built from them.
     */
    public void onCreate(Bundle savedInstanceState) {
        final Context context = this;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectitemlist);

        this.topView = this.findViewById(R.id.top);
        try {
            bannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.botmainlay);
            // The banner is placed at the top of the botmainlay container and spans its width.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adContainer.addView(bannerAd, params);

            // Falls back to an AdMob banner when the Facebook banner fails
            bannerAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {

                        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } catch (Exception e) {


                    }
                    try {
                        // Offline, the top view is hidden as well, so no empty ad area remains.
                        if (!internetConnected) {
                            topView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            bannerAd.loadAd();
        } catch (Exception e) {
            // Building the Facebook banner threw, so the same AdMob fallback as onError runs here.
            e.printStackTrace();
            try {

                adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception ea) {


            }
            try {
                if (!internetConnected) {
                    topView.setVisibility(View.GONE);
                }
            } catch (Exception ea) {

            }
        }
        try {

            this.loadFacebookInterstitial();

        } catch (Exception e) {

        }

        try {

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The "mapType" preference is stored as a string from 0 to 3, matching the map types in
            // onMapReady. A value that won't parse leaves mapType at 0, which is normal.
            mapType = Integer.parseInt(preferences.getString("mapType", "0"));

        } catch (Exception e) {

        }

        try {

            Intent intent = getIntent();
            // Sent unchanged as the "types" parameter of the search URL.
            placeType = intent.getStringExtra("web");
            // The current field value, 0, is the default, so a missing extra leaves the centre at
            // 0,0.
            latitude = intent.getDoubleExtra("lat", latitude);
            longitude = intent.getDoubleExtra("lon", longitude);
            internetConnected = this.isNetworkAvailable();

        } catch (Exception e) {

        }

        try {

            // The dialog only informs the user; the rest of onCreate, including loadPlaces, still
            // runs.
            if (internetConnected == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Internet Connection Error");
                builder.setMessage("Please connect to working Internet connection.");
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
                builder.show();
            }

        } catch (Exception e) {

        }

        try {
            this.radiusSpinner = ((Spinner) findViewById(R.id.spinner1));

            this.listView = ((ListView) findViewById(R.id.listview));

            LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footer = inflater.inflate(R.layout.footer, null, false);

            // The footer is added as a non-selectable row after the places, and there is no
            // header, so list positions equal indexes into places.
            this.listView.addFooterView(footer, null, false);

            this.listButton = ((Button) findViewById(R.id.list123));

            this.mapButton = ((Button) findViewById(R.id.mapbtn));

            this.listLayout = ((RelativeLayout) findViewById(R.id.listlayout));

            this.mapLayout = ((RelativeLayout) findViewById(R.id.maplayout));

            this.noPlaceText = ((TextView) findViewById(R.id.noPlace));
        } catch (Exception e) {

        }

        try {
            SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location);
            // The map arrives later through onMapReady; until then map is null and updateMap in
            // map mode throws and is caught.
            fm.getMapAsync(this);
        } catch (Exception e) {

            try {
                e.printStackTrace();
            } catch (Exception e1) {
                return;
            }
        }

        try {

            try {
                // Options are in the order 2Km, 5Km, 10Km; updateMap picks its zoom by this index.
                ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.spiner_item, radiusOptions);
                radiusSpinner.setAdapter(spinnerAdapter);
                radiusSpinner.setOnItemSelectedListener(this);

                radiusSpinner.setSelection(1);

                // Switches to the list, swaps the two buttons' styles and redraws, which sorts
                // places again.
                this.listButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        try {


                            listLayout.setVisibility(View.VISIBLE);
                            mapLayout.setVisibility(View.GONE);
                            mapButton.setBackgroundResource(R.drawable.buttonthik);
                            mapButton.setTextColor(Color.parseColor("#03deaf"));
                            listButton.setTextColor(Color.parseColor("#263747"));
                            listButton.setBackgroundResource(R.drawable.buttona);
                            listMode = true;
                            updateMap(map);
                        } catch (Exception e) {
                        }
                    }
                });

                // Mirror of the list button: shows the map layout and redraws the markers.
                this.mapButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        try {


                            listButton.setTextColor(Color.parseColor("#03deaf"));
                            mapButton.setTextColor(Color.parseColor("#263747"));
                            mapButton.setBackgroundResource(R.drawable.buttona);
                            listButton.setBackgroundResource(R.drawable.buttonthik);
                            listLayout.setVisibility(View.GONE);
                            mapLayout.setVisibility(View.VISIBLE);
                            listMode = false;
                            updateMap(map);
                        } catch (Exception e) {
                        }
                    }
                });

            } catch (Exception e) {
            }

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Position indexes places directly; this holds because updateMap sorts
                        // places before it builds the adapter. If a key is missing, the fields
                        // after it keep the previous place's values and the details screen still
                        // opens.
                        placeId = places.get(position).get("place_id").toString();
                        placeLat = places.get(position).get("lat").toString();
                        placeLng = places.get(position).get("lng").toString();
                        placeName = places.get(position).get("name").toString();
                        placeVicinity = places.get(position).get("vicinity").toString();
                    } catch (Exception e) {
                    }

                    try {
                        Intent intent = new Intent(getApplicationContext(), PlaceDetailsActivity.class);
                        intent.putExtra("place_id", placeId);
                        intent.putExtra("lat", placeLat);
                        intent.putExtra("lng", placeLng);
                        intent.putExtra("name", placeName);
                        intent.putExtra("vicinity", placeVicinity);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }

            });

            // Initial load, using the 5000 m default radius.
            loadPlaces();
        } catch (Exception e) {
        }
    }


    /**
     * Stores the map and draws the current mode before the map type from preferences is applied;
     * in list mode updateMap only re-sorts the list.
     */
    public void onMapReady(GoogleMap g) {
        this.map = g;
        this.map.setOnMarkerClickListener(this);
        this.updateMap(g);
        try {
            // Values 0 to 3 select normal, hybrid, satellite and terrain; any other value leaves
            // the map's default type.
            if (mapType == 0) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (mapType == 1) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            if (mapType == 2) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            if (mapType == 3) {
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the place by comparing its stored "lat" and "lng" text with String.valueOf of the
     * marker's coordinates, so a match needs the same canonical form: 12.5 matches "12.5" but not
     * "12.50". With no match, the fields from an earlier choice are sent. Returning false lets the
     * map also run its default marker handling.
     */
    public boolean onMarkerClick(Marker marker) {
        Toast.makeText(getApplicationContext(), "Marker Clicked", Toast.LENGTH_SHORT).show();
        LatLng markerLocation = marker.getPosition();
        Double lat = markerLocation.latitude;
        Double lng = markerLocation.longitude;

        int count = places.size();
        for (int i = 0; i < count; i++) {

            if (places.get(i).get("lat").toString().equals(String.valueOf(lat)) && places.get(i).get("lng").toString().equals(String.valueOf(lng))) {
                try {
                    this.placeId = places.get(i).get("place_id").toString();
                    this.placeLat = places.get(i).get("lat").toString();
                    this.placeLng = places.get(i).get("lng").toString();
                    this.placeName = places.get(i).get("name").toString();
                    this.placeVicinity = places.get(i).get("vicinity").toString();
                    // Stops at the first place with equal coordinates.
                    break;
                } catch (Exception e) {
                }
            }
        }
        try {
            Intent intent = new Intent(getApplicationContext(), PlaceDetailsActivity.class);
            intent.putExtra("place_id", this.placeId);
            intent.putExtra("lat", this.placeLat);
            intent.putExtra("lng", this.placeLng);
            intent.putExtra("name", this.placeName);
            intent.putExtra("vicinity", this.placeVicinity);

            startActivity(intent);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Turns the label into metres: "5Km" gives 5, "2Km" gives 2 and any other label 10, times
     * 1000, so "10Km" gives "10000".
     */
    public void onItemSelected(AdapterView<?> parent, View views, int pos, long id) {
        int id1 = ((Spinner) parent).getId();
        try {
            if (id1 == R.id.spinner1) {
                radiusSpinner.setSelection(pos);
                String radiusLabel = radiusSpinner.getSelectedItem().toString();
                int radiusKm = radiusLabel.equals("5Km") ? 5 : radiusLabel.equals("2Km") ? 2 : 10;
                searchRadius = String.valueOf(1000 * radiusKm);
                // The first call comes from the initial setSelection and does not reload
                if (spinnerReady != 0) {
                    loadPlaces();
                } else {
                    spinnerReady = 1;
                }
            }
        } catch (Exception e) {
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Reads the outer places list directly. getItem and getItemId return null and 0, so click
     * handling indexes places itself.
     */
    public class PlaceListAdapter extends BaseAdapter {

        private class ViewHolder {
            TextView nameView, addressView, distanceView;
            ImageView directionImage;
        }

        Context context;
        LayoutInflater inflater;
        /**
         * Direction icons assigned by row position in turn, not by the place's actual bearing.
         */
        int[] iconResources = {R.drawable.dir1, R.drawable.dir2, R.drawable.dir3, R.drawable.dir4, R.drawable.dir5, R.drawable.dir6};

        public PlaceListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * Gives 0 while places is null, so the list is empty until a parse succeeds.
         */
        public int getCount() {
            int count = 0;
            try {
                count = places.size();
            } catch (Exception e) {
            }
            return count;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        /**
         * Reuses the ViewHolder stored as the tag of a recycled row, but looks the child views up
         * again on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = this.inflater.inflate(R.layout.listitem, null);
                    try {
                        holder = new ViewHolder();
                        convertView.setTag(holder);
                    } catch (Exception e) {
                        return convertView;
                    }
                }
                try {
                    holder.directionImage = ((ImageView) convertView.findViewById(R.id.dir_img));
                    holder.nameView = ((TextView) convertView.findViewById(R.id.name));
                    holder.addressView = ((TextView) convertView.findViewById(R.id.address));
                    holder.distanceView = ((TextView) convertView.findViewById(R.id.distance));
                    // Only six direction icons exist, so they repeat from position 6 on.
                    holder.directionImage.setImageResource(iconResources[position % iconResources.length]);
                } catch (Exception e) {
                    return convertView;
                }
                try {
                    holder.nameView.setText(places.get(position).get("name").toString());
                } catch (Exception e) {
                }
                try {
                    holder.addressView.setText(places.get(position).get("vicinity").toString());
                } catch (Exception e) {
                }
                try {
                    // The "km" value is shown as given, followed by " KM".
                    holder.distanceView.setText(places.get(position).get("km").toString() + " KM");
                } catch (Exception e) {
                }

                return convertView;
            } catch (Exception e) {
            }
            return convertView;
        }

    }

    /**
     * Reads the whole response body and joins the lines with no separator; JSON does not need line
     * breaks between its tokens. Any failure inside the try returns the initial "", which the JSON
     * parse later rejects.
     */
    private String fetchUrl(String urlString) throws IOException {
        String html = "";
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer buffer = new StringBuffer();
            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            html = buffer.toString();
            reader.close();

        } catch (Exception e) {

        } finally {
            // If the connection fails before the stream opens, inputStream is null and only the
            // connection is let go.
            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        }

        return html;
    }

    /**
     * Second stage of a load: parses the downloaded text off the UI thread and returns null when
     * the text is not valid JSON.
     */
    private class PlacesParseTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
        JSONObject json;

        protected List<HashMap<String, String>> doInBackground(String... jsonData) {
            List<HashMap<String, String>> placeList = null;
            PlacesJsonParser parser = new PlacesJsonParser();
            try {
                json = new JSONObject(jsonData[0]);
                placeList = parser.parse(json);
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return placeList;
        }

        protected void onPostExecute(List<HashMap<String, String>> list) {
            onPlacesParsed(list);
        }

        /**
         * Runs on the UI thread; places is replaced even by null, and updateMap then draws
         * whatever it holds.
         */
        protected void onPlacesParsed(List<HashMap<String, String>> placeList) {

            try {
                places = placeList;
                updateMap(map);
            } catch (Exception e) {
            }
        }
    }

    /**
     * First stage of a load: shows a non-cancelable progress dialog, downloads in the background,
     * then starts PlacesParseTask, so the two tasks always run one after the other.
     */
    private class PlacesFetchTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;
        String response = null;

        protected String doInBackground(String... urlString) {
            try {
                // Left null only if fetchUrl throws; most network failures instead give "".
                response = fetchUrl(urlString[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return response;
        }

        protected void onPostExecute(String jsonData) {
            onDownloadComplete(jsonData);
        }

        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressDialog = new ProgressDialog(Act3.this);
                progressDialog.setTitle("Please Wait..");
                progressDialog.setMessage("Loading Places...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * The dialog is dismissed before parsing starts, so it covers only the download.
         */
        protected void onDownloadComplete(String jsonData) {
            try {
                super.onPostExecute(jsonData);
                progressDialog.dismiss();
                new PlacesParseTask().execute(jsonData);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs preferences from onCreate; if that lookup failed, this throws, the catch swallows it
     * and nothing loads. With centre 12.5,77.1, radius "5000" and type "hospital", it appends
     * "location=12.5,77.1&radius=5000&types=hospital&sensor=true&key=…" to the base URL. The
     * default base ends in "?", so "location" follows it directly.
     */
    public void loadPlaces() {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(preferences.getString("places_url", "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"));
            String location = "location=" + latitude + "," + longitude;
            String radius = "&radius=" + searchRadius;
            String types = "&types=" + placeType;
            String sensor = "";
            String apiKey = "&key=YOUR_API_KEY";
            sensor = "&sensor=true";

            urlBuilder.append(location).append(radius).append(types).append(sensor).append(apiKey);

            PlacesFetchTask placesFetchTask = new PlacesFetchTask();
            placesFetchTask.execute(urlBuilder.toString());
        } catch (Exception e) {
        }
    }

    /**
     * List mode sorts places in place by "km" ascending and binds a new adapter, so rows and
     * onItemClick share one order. Map mode clears the map and adds one marker per place. Rows
     * whose coordinates won't parse are skipped.
     */
    public void updateMap(GoogleMap map) {

        try {
            if (listMode) {
                Collections.sort(this.places, new Comparator() {

                    public int compare(Object o1, Object o2) {
                        return compareByKm((HashMap<String, String>) o1, (HashMap<String, String>) o2);
                    }

                    public int compareByKm(HashMap<String, String> a, HashMap<String, String> b) {

                        // Values that won't parse compare as equal, so such rows keep no set
                        // position relative to others.
                        int comp = 0;
                        try {
                            double kmDouble1 = Double.parseDouble(a.get("km"));
                            double kmDouble2 = Double.parseDouble(b.get("km"));
                            comp = Double.compare(kmDouble1, kmDouble2);
                        } catch (Exception e) {
                        }
                        return comp;
                    }
                });

                int size = this.places.size();
                if (size > 0) {
                    listView.setAdapter(new PlaceListAdapter(this));
                    noPlaceText.setVisibility(View.GONE);
                } else {
                    noPlaceText.setVisibility(View.VISIBLE);
                }
            } else {
                map.clear();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < places.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    try {
                        HashMap<String, String> place = places.get(i);
                        double lat = Double.parseDouble(place.get("lat"));
                        double lng = Double.parseDouble(place.get("lng"));
                        String name = place.get("name");
                        String vicinity = place.get("vicinity");
                        LatLng placeLatLng = new LatLng(lat, lng);
                        markerOptions.position(placeLatLng);
                        markerOptions.title(name + " : " + vicinity);
                        map.addMarker(markerOptions);
                        builder.include(placeLatLng);
                        // Reached only after a marker has been added, so the my-location layer is
                        // turned on only when at least one place is drawn.
                        map.setMyLocationEnabled(true);
                    } catch (Exception e) {
                    }

                }
                // The camera centres on the search origin, not on the markers.
                LatLng current = new LatLng(latitude, longitude);
                map.moveCamera(CameraUpdateFactory.newLatLng(current));
                // Index 1 (5Km) gives zoom 12, index 2 (10Km) gives 11, and index 0 (2Km) gives
                // 13, so a wider radius zooms further out.
                if (radiusSpinner.getSelectedItemPosition() == 1) {
                    map.animateCamera(CameraUpdateFactory.zoomTo(12));
                } else if (radiusSpinner.getSelectedItemPosition() == 2) {
                    map.animateCamera(CameraUpdateFactory.zoomTo(11));
                } else {
                    map.animateCamera(CameraUpdateFactory.zoomTo(13));
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * True as soon as any network reports CONNECTED; it checks state only, not whether the
     * internet can actually be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing if the AdMob ad has not finished loading.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialDisplayed = true;
        }
    }

    public void onAdClicked(Ad ad) {

    }

    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Called only for the interstitial; the banner has its own listener.
     */
    @Override
    public void onAdLoaded(Ad ad) {

        facebookInterstitial.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Falls back to an AdMob interstitial, shown on leaving the screen
        if (interstitialDisplayed == false) {

            try {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().build();

                // Begin loading your interstitial.
                interstitialAd.loadAd(adRequest);

            } catch (Exception e) {
            }
            try {
                // The listener is attached after loadAd and does nothing when the ad loads.
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdLoaded() {
                    }
                });

            } catch (Exception e) {
            }
            pendingInterstitial = true;
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
    /**
     * Clears the shared flag, lets the activity finish, then shows any waiting AdMob interstitial
     * over the screen being left.
     */
    public void onBackPressed() {
    	interstitialDisplayed = false;
        super.onBackPressed();
        if(pendingInterstitial){
            showInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ads, which hold this activity through their listeners.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

}
