package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's POI item: a place found by PoiSearch, its name and position.
 */
public class PoiInfo {
    public String name;
    public LatLng location;
}
