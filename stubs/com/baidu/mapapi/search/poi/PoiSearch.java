package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch: searchInCity asks SDKInitializer's
 * android.location.Geocoder for the city followed by the keyword (through the listener form of
 * getFromLocationName) and answers on the main looper with the option's page (MAX_RESULTS each) of
 * the places found that have a position, named by their feature name, else their first address line.
 */
public class PoiSearch {
    private static final int MAX_RESULTS = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(final PoiCitySearchOption option) {
        SDKInitializer.getGeocoder().getFromLocationName(option.city + option.keyword, (option.pageNum + 1) * MAX_RESULTS,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        List<PoiInfo> pois = new ArrayList<>();
                        int first = Math.min(option.pageNum * MAX_RESULTS, addresses.size());
                        for (Address address : addresses.subList(first, addresses.size())) {
                            if (address.hasLatitude() && address.hasLongitude()) {
                                PoiInfo poi = new PoiInfo();
                                poi.name = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
                                poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                                pois.add(poi);
                            }
                        }
                        answer(new PoiResult(pois));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answer(new PoiResult(new ArrayList<PoiInfo>()));
                    }
                });
    }

    private void answer(final PoiResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }
}
