package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: an overlay at a position that can be moved.
 */
public class Marker extends Overlay {
    private LatLng position;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
