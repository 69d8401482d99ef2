/*
 * Turns the results array of a JSON answer into a list of string maps, one per result and in the
 * same order. The keys are place_id, name, vicinity, lat, lng and km. Distance is measured from
 * ServiceLocation.lastLocation, so before the first fix it is measured from 0,0.
 */
package com.vallano.gps.route.finder.tracker;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads a Places nearby-search answer into one map per place, with its distance in km from the
 * current fix.
 */
public class PlacesJsonParser {

    public List<HashMap<String, String>> parse(JSONObject json) throws JSONException {
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        JSONArray results = json.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            double lat = location.getDouble("lat");
            double lng = location.getDouble("lng");
            float[] meters = new float[1];
            Location.distanceBetween(ServiceLocation.lastLocation.getLatitude(), ServiceLocation.lastLocation.getLongitude(), lat, lng, meters);

            HashMap<String, String> place = new HashMap<String, String>();
            place.put("place_id", result.getString("place_id"));
            place.put("name", result.getString("name"));
            // optString yields an empty string when vicinity is absent. A missing place_id, name
            // or geometry instead throws JSONException and aborts the whole parse.
            place.put("vicinity", result.optString("vicinity"));
            place.put("lat", String.valueOf(lat));
            place.put("lng", String.valueOf(lng));
            // Metres become kilometres with two decimals, for example 1534 m gives "1.53".
            place.put("km", String.format(Locale.US, "%.2f", meters[0] / 1000));
            places.add(place);
        }
        return places;
    }
}
