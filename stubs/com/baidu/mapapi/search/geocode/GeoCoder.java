package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: reverseGeoCode asks SDKInitializer's
 * android.location.Geocoder for the point's first address line and answers on the main looper,
 * with a null address when it gives none.
 */
public class GeoCoder {
    private static final String TAG = "GeoCoder";
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        String address = null;
        try {
            List<Address> addresses = SDKInitializer.getGeocoder()
                    .getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "reverseGeoCode: ", e);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
