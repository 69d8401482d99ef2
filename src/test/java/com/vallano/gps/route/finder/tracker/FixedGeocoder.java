package com.vallano.gps.route.finder.tracker;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/** Robolectric's geocoder answers per instance, and the app makes a new one for each lookup. */
@Implements(Geocoder.class)
public class FixedGeocoder {
    /**
     * Static, so every Geocoder instance the app creates returns the same answer that a test set
     * beforehand.
     */
    static List<Address> answer = Collections.emptyList();
    static Thread caller;

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present so lookups are attempted at all.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        // Records the calling thread so a test can check which thread made the lookup.
        caller = Thread.currentThread();
        return answer;
    }
}
