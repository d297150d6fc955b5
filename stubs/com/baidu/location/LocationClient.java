/*
 * Fixes come only from Android's GPS provider, with no minimum distance between updates; without
 * location permission, start() only logs the SecurityException and isStarted() stays false.
 * Listeners are copied before each dispatch, so a listener may unregister while it is being
 * called.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: start() asks Android's LocationManager for
 * GPS updates at the option's scan span on the main looper, and each fix goes to every registered
 * listener as a BDLocation (accuracy as radius; with setIsNeedAddress, the first address line from
 * the client's own android.location.Geocoder, field geocoder, or null when it gives none).
 */
public class LocationClient {
    private static final String TAG = "LocationClient";
    private final Context context;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            String address = option.isNeedAddress ? getAddressLine(fix) : null;
            BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), address);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        try {
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0,
                    gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            Log.e(TAG, "start: ", e);
        }
    }

    public void stop() {
        getLocationManager().removeUpdates(gpsListener);
        started = false;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String getAddressLine(Location fix) {
        try {
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "getAddressLine: ", e);
        }
        return null;
    }
}
