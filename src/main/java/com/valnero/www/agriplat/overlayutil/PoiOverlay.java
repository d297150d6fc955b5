package com.valnero.www.agriplat.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.valnero.www.agriplat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a POI search as markers on the map, one per place in the result's order. A
 * click on one of these markers is passed to onPoiClick with that place's index.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private BaiduMap baiduMap;
    private PoiResult poiResult;
    private List<Marker> markers = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public void addToMap() {
        for (PoiInfo poi : poiResult.getAllPoi()) {
            OverlayOptions options = new MarkerOptions().position(poi.location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            markers.add((Marker) baiduMap.addOverlay(options));
        }
    }

    /**
     * Moves the map to the centre of the box around all the markers. With no markers the map stays.
     */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Called when the place at index is clicked. Returns whether the click was handled; here it is
     * not, subclasses override it.
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
