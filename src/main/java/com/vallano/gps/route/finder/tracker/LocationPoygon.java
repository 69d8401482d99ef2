/*
 * Shows on a Google map all records of the date chosen in LocationHistory, as markers joined by a
 * blue polyline, with the camera fitted to them. onCreate reads the map type from shared
 * preferences, takes LocationHistory.detailItems as its list, may show a one-time rating prompt
 * when there are at least three points, and asks the map fragment for its map. onMapReady then
 * hands the map to drawRoute. A Facebook native ad loads in parallel into an inflated ad unit, and
 * a Google AdMob view is revealed when it fails.
 */
package com.vallano.gps.route.finder.tracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationPoygon extends FragmentActivity implements OnMapReadyCallback{
	
	/**
	 * Reassigned in onCreate to the very list object of LocationHistory.detailItems, so both
	 * activities see the same rows.
	 */
	static ArrayList<HashMap<String,String>> historyItems=new ArrayList<HashMap<String,String>>();

	SharedPreferences prefs;
	Context context;
	/**
	 * 0 normal, 1 hybrid, 2 satellite, 3 terrain; any other value leaves the map's default type.
	 */
	int mapType;
	int timeFilter;
	int networkType;
	
	private NativeAd nativeAd;

	 RelativeLayout nativeAdLayout;
	    private LinearLayout adContainer;

	    /**
	     * The native ad view that is added to the native ad container.
	     */
	    private LinearLayout adUnitView;

	    /**
	     * AdChoices icon shown on the media view.
	     */
	    private AdChoicesView adChoicesView;

	TextView addressView;

	/**
	 * Each new instance starts at 1 and onCreate raises it to 2; the wrap back to 1 applies only
	 * once it reaches 3.
	 */
	int adCounter=1;
	Boolean rateShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.polygon);

		// Called after setContentView, because it looks up native_ad_container in that layout.
		loadNativeAd();
		
		this.context = getApplicationContext();
		
		prefs = this.context.getSharedPreferences("myPrefs",this.context.MODE_PRIVATE);
		// Both dialog buttons store true under showRatePopup, so the prompt appears at most once
		// per install.
		rateShown=prefs.getBoolean("showRatePopup", false);

		mapType=prefs.getInt("mapType", 0);
		timeFilter=prefs.getInt("time", 0);
		networkType=prefs.getInt("network", 0);

		historyItems= LocationHistory.detailItems;

		addressView = (TextView)findViewById(R.id.address);

		// The prompt is offered only for routes of three or more points.
		if(historyItems.size()>=3){
			if(!rateShown){

				AlertDialog.Builder builder = new AlertDialog.Builder(LocationPoygon.this);
				builder.setTitle("Rate this App");
				builder.setMessage("Do you Like this App.\n"+"Please Rate it 5 stars :)");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("showRatePopup", true);
						// commit writes synchronously, so the flag is saved before the store is
						// opened.
						editor.commit();

						try {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
							startActivity(marketIntent);
						} catch (Exception e2) {
							Toast.makeText(LocationPoygon.this, "Exception occured", Toast.LENGTH_SHORT).show();
						}
					}

				});

				builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("showRatePopup", true);
						editor.commit();
					}
				});

				builder.show();

			}
		}

		adCounter++;
		if(adCounter==3){
			adCounter=1;
		}

		try {
			// Any exception from the map setup is swallowed, and the screen stays without a route.
			loadMap();
		} catch (Exception e) {}
	}

	/**
	 * getMapAsync later calls onMapReady with the map; if the fragment is not found, the exception
	 * is printed and nothing is drawn.
	 */
	@SuppressLint("NewApi") private void loadMap() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void loadNativeAd() {
        // Find the Native Ad Container
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // Inflate the Ad View.
        adUnitView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, adContainer, false);
        // Inflated with attachToRoot false and then added, so the container's layout parameters
        // apply to the ad unit.
        adContainer.addView(adUnitView);

        // Create the native ad.
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");

        // Set a listener to get notified when the ad was loaded.
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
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
            public void onAdLoaded(Ad ad) {

                // Ignores callbacks for any ad other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                try {
                    nativeAdLayout = (RelativeLayout) findViewById(R.id.nat);

                    // Show the native ad area
                    nativeAdLayout.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Populate the Ad view with the Ad Data
                bindNativeAd(nativeAd, adUnitView,LocationPoygon.this);

                // Returns false, so touches are not consumed and the ad's own click handling still
                // runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getAction()&MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_DOWN:
                                switch(v.getId()){
                                }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
	
	
	/**
	 * Fills the ad unit with call to action, title, icon and media, sizes the media view, adds the
	 * AdChoices icon once and registers the view for impression and click tracking.
	 */
	public void bindNativeAd(NativeAd nativeAd, View adView, Context c) {

        LinearLayout nativeAdLayout = (LinearLayout) adView.findViewById(R.id.ad_unit);

        ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);

        MediaView nativeAdMedia = (MediaView) adView
                .findViewById(R.id.native_ad_media);

        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setBackgroundResource(R.drawable.btn_orange);

        RelativeLayout media = (RelativeLayout)adView
                .findViewById(R.id.media);

        // Setting the Text
        nativeAdLayout.setVisibility(View.VISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Downloading and setting the ad icon.
        NativeAd.Image adIconImage = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIconImage, adIcon);

        // Size the media view from the cover image.
        NativeAd.Image nativeAdImage = nativeAd.getAdCoverImage();

        int w=nativeAdImage.getWidth();
        int h=nativeAdImage.getHeight();

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int width=metrics.widthPixels;
        // Before layout the ad view's width is 0, so the screen width is used instead.
        if(adView.getWidth()>0){
            width = adView.getWidth();
        }else{
            width=metrics.widthPixels;
        }
        // Keeps the cover image's aspect ratio: a 1200 by 628 cover at width 1080 gives 1080 /
        // 1200 * 628 = 565.2, truncated to 565.
        int height = (int)(((double)width / (double)w) * h);

        // Caps the media at a third of the screen height; on a 1920 pixel screen the cap is 640,
        // so the 565 above is kept.
        int maxHeight=metrics.heightPixels/3;

        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(width, Math.min(height, maxHeight)));
        nativeAdMedia.setNativeAd(nativeAd);

        // Add adChoices icon
        if (adChoicesView == null) {
            // Guarded by the field check, so a second bind within the same activity does not add
            // another AdChoices icon.
            adChoicesView = new AdChoicesView(this, nativeAd);
            nativeAdMedia.addView(adChoicesView);
        }

        // Register the ad view for impression and click tracking.
        nativeAd.registerViewForInteraction(adView);
    }
	
	/**
	 * Sets the map type and controls, then adds a marker per point, one polyline through all
	 * points in list order, and moves the camera to their bounds.
	 */
	@SuppressLint("NewApi")
	private void drawRoute(final GoogleMap googleMap) {

		try{
			
			if(mapType==0){	
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			if(mapType==1){	
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
			if(mapType==2){	
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
			if(mapType==3){	
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			}
			
			// Needs the location permission; if it is missing the call throws, the outer catch
			// prints it and nothing is drawn.
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			
			// Removes earlier markers and lines so a repeated call does not stack routes.
			googleMap.clear();
			
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();

			PolylineOptions rectLine = new PolylineOptions().color(Color.BLUE);

			// A value under lan or lon that is not a number throws from parseDouble; markers
			// already added stay, but the polyline and camera move are skipped.
			for (int z = 0; z < historyItems.size(); z++) {
				builder.include(new LatLng(Double.parseDouble(historyItems.get(z).get("lan").toString()), Double.parseDouble(historyItems.get(z).get("lon").toString())));
				rectLine.add(new LatLng(Double.parseDouble(historyItems.get(z).get("lan").toString()), Double.parseDouble(historyItems.get(z).get("lon").toString())));

				googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(Double.parseDouble(historyItems.get(z).get("lan").toString()), Double.parseDouble(historyItems.get(z).get("lon").toString())))
						.title(historyItems.get(z).get("time").toString()+" \n "+historyItems.get(z).get("addrs").toString()));

			}

			googleMap.addPolyline(rectLine);

			// build() throws when no points were included, so an empty route draws nothing and is
			// printed by the outer catch.
			final LatLngBounds bounds = builder.build();
			// Fits every point on screen with 20 pixels of padding.
			final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);

			try {
				// newLatLngBounds needs a laid-out map; if the map has no size yet this throws and
				// the camera move waits for the next layout pass instead.
				googleMap.animateCamera(cu,null);
			} catch (Exception e2) {
				try {
					final View mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();

					// A listener can only be added while the view tree observer is alive.
					if (mapView.getViewTreeObserver().isAlive()) {
						mapView.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@SuppressWarnings("deprecation")
									@SuppressLint("NewApi")
									@Override
									public void onGlobalLayout() {
										// The listener removes itself on the first layout pass,
										// so the camera moves to the route once and later pans
										// and zooms stay.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
											mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
										} else {
											mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										}

										// Moves without animation and with 50 pixels of padding
										// once the map view has its size.
										googleMap.moveCamera(
												CameraUpdateFactory.newLatLngBounds(
														bounds, 50));

									}
								});
					}
				} catch (Exception e3) {
					try {
						e3.printStackTrace();
					} catch (Exception e) {
					}
				}

			}

		}catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Called by the map fragment once the map requested in loadMap is ready.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		drawRoute(map);
	}

	@Override
	protected void onDestroy() {
		// Releases the native ad, which holds this activity.
		nativeAd.destroy();
		super.onDestroy();
	}

}
