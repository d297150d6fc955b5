package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point, or null.
 */
public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
