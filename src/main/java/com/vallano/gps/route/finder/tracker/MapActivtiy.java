/*
 * Shows a Google map on which a tap is reverse-geocoded, marked with its address, and can then be
 * shared as a maps link with the picked coordinates. onCreate reads the map type from shared
 * preferences and asks for the map asynchronously; onMapReady stores it and configureMap applies
 * the type and the click listener, and centres the camera on ServiceLocation.lastLocation.
 * onMapClick geocodes on an AsyncTask, and its onPostExecute fills the address, latitude and
 * longitude fields that the share button reads. Alongside, a Facebook interstitial is shown as
 * soon as it loads, with an AdMob interstitial as the fallback on back press, and a Facebook
 * native ad is bound into an inflated unit, with an AdMob banner revealed if it fails.
 */
package com.vallano.gps.route.finder.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapActivtiy extends FragmentActivity implements InterstitialAdListener, GoogleMap.OnMapClickListener,
        OnMapReadyCallback {
    Context context;
    /**
     * Read from preferences: 0 normal, 1 hybrid, 2 satellite, 3 terrain; any other value leaves
     * the map's own default type.
     */
    int mapType;
    SharedPreferences prefs;
    int time;
    int network;
    /**
     * Geocoded text for the last tap, each address line followed by a newline, or null when the
     * geocoder found nothing; the share text and marker title are built from it.
     */
    String address;
    TextView addressView;
    Button shareButton;
    RelativeLayout natLayout;
    /**
     * The last tapped point, written only in onPostExecute once geocoding finishes; the share
     * button takes 0,0 to mean that nothing has been picked yet.
     */
    double longitude;
    double latitude;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private LinearLayout nativeAdContainer;
    private LinearLayout adUnitView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private InterstitialAd adMobInterstitial;
    private GoogleMap map;
    /**
     * Set once an AdMob fallback has been requested, so that onBackPressed knows to try showing
     * it.
     */
    boolean adPending = false;
    /**
     * Static, so it is shared by every instance of this activity: after one fallback request,
     * later Facebook errors request nothing until onBackPressed clears it.
     */
    static boolean adRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        // Exceptions thrown while setting up the interstitial are swallowed, so ad setup can't
        // abort the rest of onCreate.
        try {
            this.loadInterstitialAd();
        } catch (Exception e) {
        }
        // Must come after setContentView, because it looks up native_ad_container in the inflated
        // layout.
        this.loadNativeAd();
        this.context = this.getApplicationContext();
        // Missing keys read as 0, so with no saved settings the map type is normal.
        this.prefs = this.context.getSharedPreferences("myPrefs",
                this.context.MODE_PRIVATE);
        this.mapType = prefs.getInt("mapType", 0);
        this.time = this.prefs.getInt("time", 0);
        this.network = this.prefs.getInt("network", 0);
        this.addressView = (TextView) findViewById(R.id.address);

        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map stays null until onMapReady runs; the tap listener is registered only there,
            // so onMapClick can't be reached before the map exists.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
        }

        try {
            shareButton = (Button) findViewById(R.id.sharemyloc);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exact comparison with zero: a point picked exactly at 0,0 can't be told
                        // apart from no pick and is not shared.
                        if (latitude == 0 && longitude == 0) {
                            Toast.makeText(
                                    MapActivtiy.this.getApplicationContext(),
                                    "Please touch on Map to find any Address.",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // No separator is placed after the address text. When no address was
                            // found, address is null and the text is the link alone.
                            String shareBody = (address != null ? "Address:" + address : "")
                                    + "http://maps.google.com/maps?q="
                                    + String.valueOf(latitude) + ","
                                    + String.valueOf(longitude) + "&iwloc=A";

                            // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the
                            // target app on every share.
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_TEXT, shareBody);
                            i.setType("text/plain");
                            startActivity(Intent.createChooser(i, "Share Via"));

                        }
                    } catch (Exception e) {
                        // A failure to start the share shows the same hint as having no point
                        // picked.
                        Toast.makeText(
                                MapActivtiy.this.getApplicationContext(),
                                "Please touch on Map to find any Address.",
                                Toast.LENGTH_LONG).show();
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Called once from onMapReady; all failures are caught and printed, so a throw part-way leaves
     * the steps after it undone.
     */
    private void configureMap(GoogleMap map) {
        try {
            // Independent checks, of which at most one matches; for example mapType 2 reaches only
            // the satellite branch.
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
            // Routes every tap on the map to onMapClick.
            map.setOnMapClickListener(this);
            // Animate the camera to the last known location with a zoom of 5.
            CameraPosition cameraPosition = null;
            // Only when the service has a non-zero fix. Otherwise cameraPosition stays null and
            // the camera is left where it is.
            if (ServiceLocation.lastLocation.getLatitude() != 0
                    && ServiceLocation.lastLocation.getLongitude() != 0) {
                cameraPosition = new CameraPosition.Builder()
                        .target(
                                new LatLng(ServiceLocation.lastLocation.getLatitude(),
                                        ServiceLocation.lastLocation.getLongitude()))
                        .zoom(5).build();
            }

            if (cameraPosition != null) {
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            }

            // Turning on the my-location layer needs location permission; if it throws, the catch
            // skips every UI setting that follows.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-applies the same controls as configureMap, then clears the map so that only the marker
     * for the latest tap remains.
     */
    private void showMarker(Double lat, Double lng, String title) {
        try {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.clear();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(lat, lng)).title(title);
            map.addMarker(markerOptions);

        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when the AdMob ad has not finished loading.
     */
    public void showInterstitialAd() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * The camera moves to the tap at once, while the marker, the address text and the stored
     * coordinates change only after geocoding returns.
     */
    @Override
    public void onMapClick(final LatLng point) {
        try {

            try {
                map.animateCamera(CameraUpdateFactory.newLatLng(point));
            } catch (Exception e) {
            }
            try {
                // getFromLocation blocks on network I/O, so it runs on a worker thread and the
                // address is shown on the UI thread once it comes.
                final Geocoder geocoder = new Geocoder(getBaseContext(),
                        Locale.getDefault());
                new AsyncTask<Void, Void, List<Address>>() {
                    @Override
                    protected List<Address> doInBackground(Void... params) {
                        try {
                            // Asks for at most one result, so addresses.get(0) below is the only
                            // candidate.
                            return geocoder.getFromLocation(
                                    point.latitude, point.longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(List<Address> addresses) {
                        if (addresses != null && addresses.size() > 0) {
                            address = null;
                            Address fetchedAddress = addresses.get(0);
                            StringBuilder strAddress = new StringBuilder("");
                            for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
                                strAddress.append(fetchedAddress.getAddressLine(i))
                                        .append("\n");
                            }
                            address = strAddress.toString();
                        } else {
                            address = null;
                        }

                        if (address != null) {
                            try {
                                addressView.setText(address);
                                showMarker(point.latitude, point.longitude,
                                        address);
                                // The coordinates are stored only after the text and marker; if
                                // setText throws, the previous pick stays in place for sharing.
                                latitude = point.latitude;
                                longitude = point.longitude;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // With no address the coordinates are still stored, so sharing still
                            // works and sends the maps link alone.
                            try {
                                showMarker(point.latitude, point.longitude,
                                        "No Address found.");
                                latitude = point.latitude;
                                longitude = point.longitude;
                                addressView.setText("No Address found.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in a field so that showMarker and onMapClick can reach the map later.
        map = googleMap;
        configureMap(map);

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Facebook interstitial failed: fall back to an AdMob interstitial shown on back press
        if (!adRequested) {
            try {
                // Created only on the first Facebook error since the last back press, because
                // adRequested is static and is cleared only in onBackPressed.
                adMobInterstitial = new InterstitialAd(this);
                adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

                AdRequest adRequest = new AdRequest.Builder().build();
                adMobInterstitial.loadAd(adRequest);
            } catch (Exception e) {

            }
            // The load callback is left empty: the ad is shown only from onBackPressed, and only
            // if it has loaded by then.
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
            });
            adRequested = true;
            adPending = true;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial the moment it loads, which can be while the user is already using
        // the map.
        facebookInterstitial.show();


    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    private void loadInterstitialAd() {
        // This activity is the listener, so loading ends in either onAdLoaded, which shows the ad,
        // or onError, which starts the AdMob fallback.
        this.facebookInterstitial = new com.facebook.ads.InterstitialAd(this.getApplicationContext(),
                "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        // Set the listener. This enables us to know when the ad is dismissed
        facebookInterstitial.setAdListener(this);
        // Start loading ad from Facebook
        facebookInterstitial.loadAd();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the flag is then reset for the next
        // instance and any pending AdMob ad is shown.
        super.onBackPressed();
        adRequested = false;
        if (adPending == true) {
            showInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ads, which hold this activity through their listeners.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        nativeAd.destroy();
        super.onDestroy();
    }

    private void loadNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and added by hand, so adUnitView holds the unit root
        // that bindNativeAd later searches.
        adUnitView = (LinearLayout) inflater.inflate(R.layout.ad_unit,
                nativeAdContainer, false);
        nativeAdContainer.addView(adUnitView);

        // Create a native ad request with a placement ID.
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");

        // Set a listener to get notified on changes or when the user interact
        // with the ad.
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load: show the AdMob banner instead
                try {
                    // The banner container is revealed only on failure, so the banner and the
                    // native ad are not normally shown together.
                    RelativeLayout adlay = (RelativeLayout) MapActivtiy.this
                            .findViewById(R.id.top);
                    adlay.setVisibility(View.VISIBLE);
                    AdView adView = (AdView) MapActivtiy.this
                            .findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Show the native ad layout
                try {
                    natLayout = (RelativeLayout) MapActivtiy.this
                            .findViewById(R.id.nat);
                    natLayout.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Drops any earlier click registration before bindNativeAd registers the view
                // again.
                nativeAd.unregisterView();
                bindNativeAd(nativeAd, adUnitView, MapActivtiy.this);

                // Returns false, so touches are never consumed and still reach the ad's own click
                // handling; the switch has no effect.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                                default:
                                    break;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Fills the unit's views from the ad, sizes the media view to the cover image's aspect ratio,
     * and registers the whole unit for clicks.
     */
    public void bindNativeAd(NativeAd nativeAd, View adView, Context context) {
        LinearLayout adUnit = (LinearLayout) adView.findViewById(R.id.ad_unit);
        ImageView nativeAdIcon = (ImageView) adView
                .findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView
                .findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView
                .findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = (Button) adView
                .findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setBackgroundResource(R.drawable.btn);
        RelativeLayout layout = (RelativeLayout) adView.findViewById(R.id.media);
        adUnit.setVisibility(View.VISIBLE);

        // Call to action
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        // Ad title text view
        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Ad icon
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Image width and height
        NativeAd.Image adImage = nativeAd.getAdCoverImage();
        int imageWidth = adImage.getWidth();
        int imageHeight = adImage.getHeight();

        // Media width and height
        DisplayMetrics displaymetrics = context.getResources()
                .getDisplayMetrics();
        int mediaWidth = 0;
        // Before layout the view's width is 0, so the screen width is used instead; the height
        // then keeps the image's aspect ratio, capped at a third of the screen height, for example
        // width 1080 and a 1200x628 image give 1080/1200*628 = 565.2, cut to 565, which is under
        // 1920/3 = 640.
        if (adView.getWidth() > 0) {
            mediaWidth = adView.getWidth();
        } else {
            mediaWidth = displaymetrics.widthPixels;
        }
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(
                mediaWidth, Math.min(
                (int) (((double) mediaWidth / imageWidth) * imageHeight),
                displaymetrics.heightPixels / 3));

        // Media view
        nativeAdMedia.setLayoutParams(mediaParams);
        nativeAdMedia.setNativeAd(nativeAd);

        // The AdChoices view is created only once per activity, so a rebind doesn't add a second
        // one.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd);
            nativeAdMedia.addView(adChoicesView);
        }

        // Register the whole ad view to listen for clicks.
        nativeAd.registerViewForInteraction(adView);
    }
}
