package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: makes, from the application context, the one
 * android.location.Geocoder that the search stand-ins (GeoCoder, PoiSearch) ask.
 */
public class SDKInitializer {
    private static Geocoder geocoder;

    public static void initialize(Context applicationContext) {
        geocoder = new Geocoder(applicationContext);
    }

    public static Geocoder getGeocoder() {
        return geocoder;
    }
}
