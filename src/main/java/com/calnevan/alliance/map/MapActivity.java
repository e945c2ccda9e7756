/*
 * Shows a Baidu map whose my-location layer follows the device. onCreate finds the MapView,
 * enables the location layer and starts a LocationNewHelper. Every fix becomes MyLocationData on
 * the map, and only the first fix also animates the camera to that point at zoom 18. onDestroy
 * stops the helper before destroying the map view.
 */
package com.calnevan.alliance.map;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.calnevan.alliance.R;

public class MapActivity extends Activity {
    
    private MapView mMapView;
    
    private BaiduMap mBaiduMap;
    
    private LocationNewHelper help;
    
    // 设置是第一次定位移动到当前                
    private boolean isFisrt = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baimap);
        initView();
        initData();
        
    }
    
    private void initData() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        help = new LocationNewHelper(getApplication()) {
            
            @Override
            protected void onCallBack(LocationClient loc) {
                
            }
            
            @Override
            public void onReceiveLocation(BDLocation location) {
                // onDestroy sets mMapView to null, so a fix arriving after that returns here
                // instead of touching the destroyed map.
                if (location == null || mMapView == null) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()) // 设置定位数据的精度信息，单位：米
                        .direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                
                // Later fixes update only the location data, leaving the camera wherever the user
                // moves it.
                if (isFisrt) {
                    isFisrt = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    
                }
                
            }
        };
        help.startLocation();
    }
    
    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is stopped and unregistered first, so that no further fix reaches the map
        // while it is being destroyed.
        help.onDestroy();
        mMapView.onDestroy();
        mMapView = null;
    }
}
