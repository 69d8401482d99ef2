// Stand-in for the Google Maps Android API: no map renderer here; the map keeps what it is given so it can be read back.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
