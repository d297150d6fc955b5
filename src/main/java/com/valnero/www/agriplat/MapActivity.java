/*
 * Shows a satellite map screen that either lets the user pick a coordinate or measures the
 * distance to a given unit position. Two draggable markers are added at start. The main marker
 * follows device location fixes. The second marker either tracks the map center (func 0, picking)
 * or sits at the coordinate passed in the launching intent (func 1, measuring). In picking mode
 * each finished map move writes the center into the two coordinate fields and reverse-geocodes it
 * into the site field; in measuring mode each location fix redraws a line and a distance label
 * between the markers. A keyword search replaces the overlays with result markers and rebuilds
 * both markers, and the OK button returns the field values to the caller.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valnero.www.agriplat.overlayutil.PoiOverlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends AppCompatActivity{
    /**
     * Latest accepted fix from the location listener, in the bd09ll coordinate type requested in
     * initLocation.
     */
    private double myLatitude;
    private double myLongitude;
    private float myCurrentX;
    private MyLocationConfiguration.LocationMode locationMode;
    private LocationClient locationClient = null;
    /**
     * Created at field initialization so onCreate can register it and onDestroy can unregister the
     * same instance.
     */
    public BDLocationListener myListener = new MyBdlocationListener();
    private BaiduMap myBaiduMap;
    /**
     * Main marker, moved to each accepted location fix; replaced by a new object after a
     * successful search because clear removes the old one from the map.
     */
    private Marker marker;
    /**
     * Second marker: it follows the map center in picking mode and holds the passed-in unit
     * position in measuring mode.
     */
    private Marker unitmarker;
    private PoiSearch mPoiSearch;
    /**
     * Handles of the line and the distance label, kept so initLine can remove the old overlay
     * before adding a new one; both are null until first drawn.
     */
    private Overlay polyline;
    private Overlay txtlength;
    /**
     * Non-null only after initUnitMarker has drawn a unit label; the search handler checks it to
     * decide whether to redraw that label.
     */
    private Overlay txtunit;
    private static final String TAG = "MapActivity";

    @BindView(R.id.editText_la)
    EditText editTextLa;
    @BindView(R.id.editText_lg)
    EditText editTextLg;
    @BindView(R.id.btnok)
    ImageButton btnok;
    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.baiduMapView)
    MapView baiduMapView;
    @BindView(R.id.btnsearch)
    ImageButton btnsearch;
    @BindView(R.id.editText_site)
    EditText editTextSite;

    /**
     * Label text for the unit marker, read from the "unit" extra; it must be set before
     * initUnitMarker draws it.
     */
    String sunit;
    /**
     * Screen mode: 0 for picking (the default) and 1 for measuring; read by the map-move listener
     * and the location listener.
     */
    int func=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //在使用baiduMapView之前初始化SDK！！
            SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.activity_map);
            ButterKnife.bind(this);
            // Must run before the bundle is read, because initUnitMarker moves unitmarker, which
            // is created here.
            initView();
            Bundle bundle;
            // If the intent has no extras, bundle is null and the getString call throws, which the
            // inner catch turns into picking mode.
            bundle=this.getIntent().getExtras();
            try {
                sunit =bundle.getString("unit");
                List<String> latlng= bundle.getStringArrayList("latlng");
                // The incoming "latlng" list holds latitude at index 0 and longitude at index 1.
                // Func becomes 1 (measuring mode) only if the unit and both coordinates are read
                // and parsed without error. Otherwise the exception is logged and the screen stays
                // in picking mode (func 0).
                initUnitMarker(new LatLng(Double.parseDouble(latlng.get(0)), Double.parseDouble(latlng.get(1))));
                func=1;
            }catch (Exception ex){
                Log.e(TAG, "onCreate bundle: ", ex);
            }

            // The location client is created after the markers exist, because each fix moves
            // marker and may call initLine.
            locationClient = new LocationClient(getApplicationContext());
            //注册监听函数
            locationClient.registerLocationListener(myListener);
            initLocation();
            // Stopping a running client first means start is always called on a stopped client
            // carrying the options just set.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.start();
        } catch (Exception e) {
            // Any setup failure is only logged, so the screen stays open but the steps after the
            // failing one do not run.
            Log.e(TAG, "onCreate: ",e );
        }
    }

    @OnClick({R.id.btnok,R.id.btnback,R.id.btnsearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnok:
                // Only emptiness is checked; the text is returned unparsed as a two-element String
                // array, latitude first, under result code 1001.
                if((editTextLa.getText().length()>0)&&(editTextLg.getText().length()>0)){
                    Intent intent=new Intent();
                    intent.putExtra("latlng",new String[] {editTextLa.getText().toString(),editTextLg.getText().toString()});
                    setResult(1001, intent);
                    finish();
                }else{
                    Toast.makeText(MapActivity.this,"坐标不能为空",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnback:
                this.finish();
                break;
            case R.id.btnsearch:
                // Searches one fixed city for the site field's text, starting at the first result
                // page; results arrive in the listener set up in initSearch.
                mPoiSearch.searchInCity((new PoiCitySearchOption()).city("东莞").keyword(editTextSite.getText().toString()).pageNum(0));
                break;
        }
    }
    private void initView() {
        // 初始化百度mapview，获取到BaiduMap对象
        myBaiduMap = baiduMapView.getMap();

        // Fixed starting center; both markers start here until a location fix or a map move
        // repositions them.
        LatLng cenpt = new LatLng(23.032319, 113.759381);// 设定中心点坐标

        // Zoom level 20, shown with satellite imagery.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(cenpt, 20);
        myBaiduMap.setMapStatus(msu);
        myBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

        //marker标签
        OverlayOptions ooA = new MarkerOptions().position(cenpt).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                .zIndex(9).draggable(true);
        // addOverlay is given MarkerOptions, so the overlay it returns is cast to Marker to allow
        // later setPosition calls.
        marker = (Marker) (myBaiduMap.addOverlay(ooA));
        //另一个测量用的marker
        OverlayOptions ooB = new MarkerOptions().position(cenpt).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2))
                .zIndex(9).draggable(true);
        unitmarker = (Marker) (myBaiduMap.addOverlay(ooB));
        myBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

        myBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only picking mode follows the map center; in measuring mode the second marker
                // stays on the unit position.
                if(func!=1){
                    unitmarker.setPosition(mapStatus.target);
                    editTextLa.setText(Double.toString(mapStatus.target.latitude));
                    editTextLg.setText(Double.toString(mapStatus.target.longitude));
                    // A new GeoCoder is created for each finished move, and its result fills the
                    // site field asynchronously; a null result or an empty address leaves the
                    // field unchanged.
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    //设置反地理编码检索监听者
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            if (reverseGeoCodeResult == null) {
                                return;
                            }
                            String address = reverseGeoCodeResult.getAddress();
                            if (!TextUtils.isEmpty(address)) {
                                editTextSite.setText(address);
                            }
                        }
                    });
                    //创建反地理编码地理编码检索参数
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    //设置反地理编码检索位置
                    reverseGeoCodeOption.location(mapStatus.target);
                    //发起检索，得到结果在onGetReverseGeoCodeResult中接收
                    geoCoder.reverseGeoCode(reverseGeoCodeOption);
                }
            }
        });
        // 初始化搜索模块，注册事件监听
        initSearch();
    }
    /**
     * Draws a line and a distance label from the main marker to the second marker, then fits both
     * into view; called on each accepted location fix in measuring mode.
     */
    private void initLine() {
        try {
            LatLng p1 = marker.getPosition();
            LatLng p2 = unitmarker.getPosition();
            List<LatLng> points = new ArrayList<>();
            points.add(p1);
            points.add(p2);

            // On the first call polyline is null, so remove throws and the empty catch lets
            // drawing continue; later calls remove the previous line so only one is shown.
            try {
                polyline.remove();
            }catch (Exception ex){

            }
            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(points);
            polyline = myBaiduMap.addOverlay(ooPolyline);

            // Distance in meters. For example, 123.456 formats with the 0.0 pattern as 123.5,
            // giving the label 距离123.5米.
            Double len = DistanceUtil.getDistance(p1, p2);
            DecimalFormat df = new DecimalFormat("0.0");

            try {
                txtlength.remove();
            }catch (Exception ex){

            }
            // The label sits at the main marker and is tilted -30 degrees, matching the unit
            // label's style.
            OverlayOptions textOption = new TextOptions()
                    .bgColor(0xFF159007)
                    .fontSize(30)
                    .fontColor(0xFFFDFDFD)
                    .text("距离" + df.format(len) + "米")
                    .rotate(-30)
                    .position(marker.getPosition());
            txtlength = myBaiduMap.addOverlay(textOption);

            // The bounds cover exactly the two endpoints, and the update fits them into the map
            // view's current pixel width and height.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng p : points) {
                builder = builder.include(p);
            }
            LatLngBounds latlngBounds = builder.build();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngBounds(latlngBounds, baiduMapView.getWidth(),
                            baiduMapView.getHeight());
            myBaiduMap.animateMapStatus(u);

        } catch (Exception ex) {
            // Any failure is logged; overlays already added before the failing step stay on the
            // map.
            Log.e(TAG, "initLine: ",ex );
        }
    }
    /**
     * Configures the client before start. The 10000 ms scan span makes it deliver repeated fixes
     * until stopped, and measuring mode relies on this to keep the line current.
     */
    private void initLocation() {

        // 设置定位模式
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式，高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回定位结果是百度经纬度
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为10000ms
        option.setScanSpan(10000);
        //设置需要地址信息
        option.setIsNeedAddress(true);
        //设置使用gps
        option.setOpenGps(true);
        //设置当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);
        //设置是否收集CRASH信息
        option.SetIgnoreCacheException(false);
        //设置是否需要位置描述
        option.setIsNeedLocationDescribe(true);
        //设置是否需要返回地址周边POI信息
        option.setIsNeedLocationPoiList(true);
        // 设置是否需要过滤GPS仿真结果
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }
    private class MyBdlocationListener implements BDLocationListener {
        /**
         * Per-listener flag so that centering, and the stop in picking mode, happen only on the
         * first accepted fix.
         */
        private boolean isFirstIn = true;
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes without an address string are ignored entirely, so neither the fields nor the
            // markers change.
            if (location.getAddrStr() != null) {
                // 确定位置并绘制mark上去
                myLatitude = location.getLatitude();
                myLongitude = location.getLongitude();
                editTextLa.setText(Double.toString(myLatitude));
                editTextLg.setText(Double.toString(myLongitude));
                MyLocationData data = new MyLocationData.Builder()
                        .direction(myCurrentX).accuracy(location.getRadius())
                        .latitude(myLatitude).longitude(myLongitude).build();
                myBaiduMap.setMyLocationData(data);

                // On the first fix the map animates to the device. In picking mode the client is
                // then stopped, so later positions come only from moving the map.
                if (isFirstIn) {
                    // 首次定位
                    getLocationByLL(myLatitude, myLongitude);
                    isFirstIn = false;
                    if(func==0){
                        myBaiduMap.setMyLocationEnabled(false);// 关闭显示我的位置功能
                        //关闭定位
                        locationClient.stop();
                    }
                }
                // Runs on every accepted fix after the first-fix handling, so in measuring mode
                // initLine measures from the new position.
                LatLng point = new LatLng(myLatitude, myLongitude);
                marker.setPosition(point);
                if(func==1){
                    initLine();
                }
            }
        }
    }

    /**
     * Animates the map center to the given point without changing the zoom level.
     */
    public void getLocationByLL(double la, double lg) {
        LatLng ll = new LatLng(la, lg);// 设置经纬度
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
        myBaiduMap.animateMapStatus(msu);
    }
    /**
     * Creates the POI search used by the search button and attaches the result handler; initView
     * calls it at its end, so it is ready before any click.
     */
    private void initSearch() {
        // 初始化
        mPoiSearch = PoiSearch.newInstance();
        // 创建搜索POI的监听
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // A null result or a not-found error leaves the map untouched; other errors fail
                // the NO_ERROR check below and also change nothing.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Clear removes every overlay on the map, including both markers, the line and
                    // the labels. The main marker is therefore recreated below at the new center,
                    // and the second marker (with the unit's label when measuring) where it was.
                    myBaiduMap.clear();

                    // 创建PoiOverlay
                    PoiOverlay overlay = new MyPoiOverlay(myBaiduMap);
                    // 设置overlay可以处理标注点击事件
                    myBaiduMap.setOnMarkerClickListener(overlay);
                    // 设置PoiOverlay数据
                    overlay.setData(result);
                    // 添加PoiOverlay到地图中
                    overlay.addToMap();
                    // Fits the view to the results, and the center the map reports afterward is
                    // used for the new main marker.
                    overlay.zoomToSpan();
                    // 设定中心点坐标
                    LatLng cenpt = myBaiduMap.getMapStatus().target;// 以图层的中心点为准

                    // marker标签
                    OverlayOptions ooA = new MarkerOptions()
                            .position(cenpt)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_gcoding))
                            .zIndex(9).draggable(true);

                    marker = (Marker) (myBaiduMap.addOverlay(ooA));
                    // Read from the old marker object so the replacement keeps the same position.
                    LatLng unitpos = unitmarker.getPosition();
                    unitmarker = (Marker) (myBaiduMap.addOverlay(new MarkerOptions().position(unitpos)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2)).zIndex(9).draggable(true)));
                    // The unit label is redrawn only if one was drawn at start; initUnitMarker
                    // also sets the new marker's position again.
                    if (txtunit != null) initUnitMarker(unitpos);
                    return;
                }
            }
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                //获取Place详情页检索结果
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                //获取室内检索结果
            }

        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);// 设置POI检索监听者
    }

    // 自定义POI图层，处理POI点击
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        @Override
        public boolean onPoiClick(int index) {
            // Runs the base click handling, then returns true to report the click as handled.
            super.onPoiClick(index);
            return true;
        }
    }
    /**
     * Moves the second marker and adds a label showing sunit at the same point. Each call adds a
     * new label and keeps only the newest handle in txtunit.
     */
    private void initUnitMarker(LatLng latlng) {
        unitmarker.setPosition(latlng);
        OverlayOptions textOption = new TextOptions()
                .bgColor(0xFF159007)
                .fontSize(30)
                .fontColor(0xFFFDFDFD)
                .text(sunit)
                .rotate(-30)
                .position(latlng);
        txtunit=myBaiduMap.addOverlay(textOption);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView的生命周期与Activity同步
        baiduMapView.onDestroy();
        // Detaches the listener registered in onCreate and stops the client, so location requests
        // do not outlive the screen.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
    }
}
