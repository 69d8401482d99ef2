/*
 * Shows the location last recorded by ServiceLocation on a Google map, lets the user share it as
 * text with a maps link, and fills an ad slot. onCreate starts the native ad load and the map
 * request, reads saved settings from myPrefs and wires the share button. When the map is ready,
 * onMapReady calls setupMap, which applies the saved map type and copies the latitude, longitude
 * and address into the fields the share button reads. Until that copy holds a non-zero position,
 * sharing shows a dialog instead. If the native ad fails, an AdMob banner is loaded in its place.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class CurrentLocation extends FragmentActivity
       implements OnMapReadyCallback {
	private LinearLayout adUnitView;
	private LinearLayout nativeAdContainer;
	private AdChoicesView adChoicesView;
	private RelativeLayout natLayout;
	int mapType;
	/**
	 * Both coordinates stay 0 until setupMap copies them from ServiceLocation; 0,0 is then read as
	 * no location.
	 */
	double latitude = 0;
	double longitude = 0;
	String address = "Address not found";
	  private NativeAd nativeAd;
	  int updateTime;
	  int network;
	SharedPreferences prefs;
	Context context;
	Button shareButton;
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
  	    setContentView(R.layout.currentloc);
		  // Mobile Ads is set up before loadNativeAd, whose error callback may load a banner.
		  MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		  loadNativeAd();
		  try{loadMap();
		 	}catch (Exception e){}

	    context=getApplicationContext();
		prefs=context.getSharedPreferences("myPrefs",context.MODE_PRIVATE);
		 // setupMap maps 0 to normal, 1 to hybrid, 2 to satellite and 3 to terrain; any other
		 // value leaves the map's default type.
		 mapType=prefs.getInt("mapType",0);
		
		 updateTime=prefs.getInt("time",0);
		 network=prefs.getInt("network",0);

		try{
	     shareButton = (Button)findViewById(R.id.sharemyloc); 
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{

					  // Tapping before the map has been set up, or while the saved location is
					  // 0,0, shows this dialog instead of sharing.
					  if (longitude == 0 && latitude == 0) {
							AlertDialog.Builder alertadd = new AlertDialog.Builder(
									CurrentLocation.this);
							alertadd.setIcon(R.drawable.icon);
							alertadd.setTitle("Location not found");
							alertadd.setMessage("To share your Current location.\nPlease turn on Service Button at Home Page and come back again.");
							alertadd.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {

									dialog.cancel(); 

								}

							});
							alertadd.show();

					} else {

						  String shareBody;
						 

							if(address!=null){
								// With address Main St, latitude 12.5 and longitude 45.25, the
								// body is the prefix, then Main St, then the maps query ending
								// q=12.5,45.25&iwloc=A; a null address drops only the address
								// part.
								shareBody="My Location ==>"+address+"http://maps.google.com/maps?q="+String.valueOf(latitude)+","+String.valueOf(longitude)+"&iwloc=A";
							}else
							shareBody="My Location ==>"+"http://maps.google.com/maps?q="+String.valueOf(latitude)+","+String.valueOf(longitude)+"&iwloc=A";
						
							

						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
						shareIntent.setType("text/plain");
						// createChooser makes the system show the app picker every time rather
						// than using a saved default.
						startActivity(Intent.createChooser(shareIntent,"Share Via"));
					}
	
			}catch (Exception e){}
			}
			});
		}catch (Exception e){}
		
	  }
	  private void loadMap() {
		  try{
			    // getMapAsync answers through onMapReady; if the layout has no fragment with id
			    // map, the resulting exception is only printed and no map callback arrives.
			    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
			                                     .findFragmentById(R.id.map);
			    mapFragment.getMapAsync(this);
			  }catch (Exception e){e.printStackTrace();}
			  }

	  /**
	   * Applies the saved map type and UI controls, centres on the location read from
	   * ServiceLocation.lastLocation, and places one titled marker there.
	   */
	  private void setupMap(GoogleMap map) {
		  CameraPosition cameraPosition = null;
		  try{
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
			  // Enabling the my-location layer throws SecurityException when location permission
			  // is not granted; the outer catch then prints it and skips the camera move and the
			  // marker.
			  map.setMyLocationEnabled(true);
			  map.getUiSettings().setZoomControlsEnabled(true);
			  map.getUiSettings().setMyLocationButtonEnabled(true);
			  map.getUiSettings().setCompassEnabled(true);
			  map.getUiSettings().setRotateGesturesEnabled(true);
			  map.getUiSettings().setZoomGesturesEnabled(true);

			  try{
			  
				  // Both coordinates must be non-zero, so a position lying exactly on the equator
				  // or the prime meridian gets no camera move here and no marker below.
				  if (ServiceLocation.lastLocation.getLatitude() != 0 && ServiceLocation.lastLocation.getLongitude() != 0) {
			   cameraPosition = new CameraPosition.Builder().target(
				     new LatLng(ServiceLocation.lastLocation.getLatitude(), ServiceLocation.lastLocation.getLongitude())).zoom(5)
				     .build();
				  } else {

				  }
				  // animating to zoom the marker
				  map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			 }catch (Exception e){}
			  try{
				  latitude=ServiceLocation.lastLocation.getLatitude();

			  longitude=ServiceLocation.lastLocation.getLongitude();
			  address = ServiceLocation.lastAddress;
			  MarkerOptions marker = null;
			  // Clearing first leaves at most one marker on the map, titled with
			  // ServiceLocation.lastAddress.
			  map.clear();
			  if (latitude != 0 && longitude != 0) {
			   marker = new MarkerOptions().position(
			     new LatLng(latitude, longitude)).title(address);
			  map.addMarker(marker);
			  }
			  }catch (Exception e){}
			 
		}catch (Exception e){e.printStackTrace();}
	  }
	/**
	 * This method loads the native ad into the native ad container
	 */
	private void loadNativeAd() {
	    // Instantiate a NativeAd object.
	    nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
	    // Inflating without attaching and then adding places the ad unit in the container once,
	    // before any ad loads, so renderAd can fill it in place.
	    adUnitView = (LinearLayout) LayoutInflater.from(CurrentLocation.this).inflate(
	              R.layout.ad_unit, nativeAdContainer, false);
	    nativeAdContainer.addView(adUnitView);

	        nativeAd = new NativeAd(CurrentLocation.this, "YOUR_PLACEMENT_ID");

	        // set a listener to get call backs on loading
	        nativeAd.setAdListener(new AdListener() {
	            @Override
	            public void onError(Ad ad, AdError adError) {
	            	// When the native ad fails, the top layout is made visible and an AdMob banner
	            	// is requested into adView as a fallback.
	            	try{
	            		((RelativeLayout) findViewById(R.id.top)).setVisibility(View.VISIBLE); 
	        		    AdView mAdView = (AdView) findViewById(R.id.adView);
	        		    
	        		    AdRequest adRequest = new AdRequest.Builder()
	        		                            .build();
	     
	        		    mAdView.loadAd(adRequest);
	            	}catch (Exception e){e.printStackTrace();}
	            }

				@Override
				public void onAdLoaded(Ad ad) {
		            // Callbacks for any ad other than the current nativeAd are ignored, so they
		            // cannot render into the shared ad unit.
		            if (nativeAd == null || nativeAd != ad) {
		                return;
		            }
		            // Render the Native Ad
	            	try{
	            		 natLayout = (RelativeLayout) findViewById(R.id.nat);
	            		 natLayout.setVisibility(View.VISIBLE);
	            	}catch (Exception e)
	            	{e.printStackTrace();}
            		            
		            // Unbinding first ensures the ad unit is not still registered from an earlier
		            // render before renderAd registers it again.
		            nativeAd.unregisterView();
		            renderAd(nativeAd, adUnitView,CurrentLocation.this);

		            // Returning false leaves each touch unconsumed.
		            nativeAd.setOnTouchListener(new View.OnTouchListener() {
		                @Override
		                public boolean onTouch(View view, MotionEvent motionEvent) {

		                    switch (motionEvent.getAction()) {

		                        case MotionEvent.ACTION_DOWN:

		                            switch (view.getId()) {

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
	     

	    	nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}
	/**
	 * This method renders the native ad into the given view.
	 * @param nativeAd the native ad
	 * @param view the container
	 * @param context the context
	 */
	public void renderAd(NativeAd nativeAd, View view, Context context) {

		// Set the Ad Unit (Parent Layout)
		LinearLayout adUnit = (LinearLayout) view.findViewById(R.id.ad_unit);

		// Set the Icon Image
		ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);

		// Set the Title
		TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);


		// Set the Media View
		MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);

		// Set the Call to Action label
		Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setBackgroundResource(R.drawable.ad_btn);
		RelativeLayout mediaLayout = (RelativeLayout) view.findViewById(R.id.media);

		adUnit.setVisibility(View.VISIBLE);

		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);

		nativeAdTitle.setText(nativeAd.getAdTitle());

		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		// Set the Media View.
		NativeAd.Image coverImage = nativeAd.getAdCoverImage();
		int imageWidth = coverImage.getWidth();
		int imageHeight = coverImage.getHeight();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Example: with the view not yet laid out on a 1080x1920 screen and a 1200x628 cover,
		// width is 1080 and the scaled height 1080/1200*628 = 565.2 truncates to 565. The cap of
		// 1920/3 = 640 leaves 565, and a taller cover is held to a third of the screen.
		int width = (view.getWidth() > 0) ? view.getWidth() : displayMetrics.widthPixels;
		int height = Math.min((int) ((((double) width / imageWidth) * imageHeight)), displayMetrics.heightPixels / 3);
		nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		nativeAdMedia.setNativeAd(nativeAd);
		// Add adChoices icon
		if (adChoicesView == null) {
			adChoicesView = new AdChoicesView(this, nativeAd);
			nativeAdMedia.addView(this.adChoicesView);
		}

		// Registering the whole ad unit view makes its parts report clicks and impressions to the
		// ad SDK.
		nativeAd.registerViewForInteraction(view);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Any exception from setupMap is printed rather than ending the activity.
		try 
		
			{setupMap(map);} 
		catch (Exception e) 
		
			{e.printStackTrace();}
	}

	@Override
	protected void onDestroy() {
		// Releases the native ad, which holds this activity and its listener.
		nativeAd.destroy();
		super.onDestroy();
	}
	
}
