/*
 * Shows one place passed in the intent extras. The name and vicinity appear as text, and a marker
 * sits at the place's position on an asynchronously loaded map. onCreate must set name and
 * position before onMapReady uses them.
 */
package com.vallano.gps.route.finder.tracker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One place from Act3: its name and address, and a map with its marker.
 */
public class PlaceDetailsActivity extends FragmentActivity implements OnMapReadyCallback {

    String name;
    LatLng position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_details);

        name = getIntent().getStringExtra("name");
        // lat and lng arrive as strings, the same form PlacesJsonParser stores, and are parsed
        // here. A missing or non-numeric extra throws, so onCreate does not complete.
        position = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
                Double.parseDouble(getIntent().getStringExtra("lng")));
        ((TextView) findViewById(R.id.name)).setText(name);
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("vicinity"));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.addMarker(new MarkerOptions().position(position).title(name));
        // Zoom 15 centres the camera on the marker at street level.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }
}
