package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult: no forward geocoding is asked for, so it is
 * never made; it only types the listener method.
 */
public class GeoCodeResult {
}
