/*
 * Measures the straight-line distance between two points tapped on a map. onCreate asks for the
 * map asynchronously. Taps reach onMapClick only after onMapReady has stored the map and
 * registered this activity as its click listener. start and end carry the state from one tap to
 * the next, and each tap either begins a new measurement or completes the current one.
 */
package com.vallano.gps.route.finder.tracker;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Locale;

/**
 * Distance between two points: the first tap on the map sets the start, the second the end, and a
 * third starts over.
 */
public class DistanceActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    GoogleMap map;
    TextView distanceView;
    LatLng start;
    LatLng end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distance);
        distanceView = (TextView) findViewById(R.id.distance);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap begins a new measurement when no start is set yet or when both points are already
        // set. Otherwise it is the second tap of a pair. Taps therefore cycle start, end, start,
        // end.
        if (start == null || end != null) {
            map.clear();
            start = point;
            end = null;
            map.addMarker(new MarkerOptions().position(point).title("Start"));
            distanceView.setText("Tap the end point on the map");
        } else {
            end = point;
            map.addMarker(new MarkerOptions().position(point).title("End"));
            map.addPolyline(new PolylineOptions().add(start, end).color(Color.BLUE));
            float[] meters = new float[1];
            // distanceBetween writes metres into meters[0]. For example, 1234.5 m divided by 1000
            // prints as "Distance: 1.23 km". Locale.US keeps the decimal point a dot.
            Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, meters);
            distanceView.setText(String.format(Locale.US, "Distance: %.2f km", meters[0] / 1000));
        }
    }
}
