/*
 * Wraps a Baidu LocationClient for subclasses, which receive fixes through onReceiveLocation. The
 * constructor builds the client and its option object and registers this instance as the listener.
 * startLocation fills in the options, applies them and starts the client; onDestroy stops,
 * unregisters and releases both. Status steps are posted as MapUtils message codes to an internal
 * handler. The start code shows a toast, and the finish code, posted by onLocationChanged with the
 * client, calls the subclass's onCallBack and then stopLocation.
 */
package com.calnevan.alliance.map;

import android.app.Application;
import android.os.Message;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calnevan.alliance.utils.HandlerSoft;
import com.calnevan.alliance.utils.ToastUtil;

/**
 * 类说明：
 * 百度地图定位工具类
 */
public abstract class LocationNewHelper implements BDLocationListener {
    
    private LocationClient mLocationClient = null;
    
    private LocationClientOption mLocationClientOption = null;
    
    /**
     * The switch handles only the start and finish codes; the stop code posted by stopLocation
     * matches no case.
     */
    private HandlerSoft mHandler = new HandlerSoft(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MapUtils.MSG_LOCATION_START:
                    ToastUtil.showToast("定位成功");
                    break;
                
                case MapUtils.MSG_LOCATION_FINISH:
                    LocationClient loc = (LocationClient) msg.obj;
                    onCallBack(loc);
                    stopLocation();
                    break;
            }
        }
    };
    
    public LocationNewHelper(Application app) {
        mLocationClient = new LocationClient(app);
        mLocationClientOption = new LocationClientOption();
        mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.registerLocationListener(this);
    }
    
    /**
     * Must not run after onDestroy, which sets the client and option fields to null.
     */
    public void startLocation() {
        mLocationClientOption.setIsNeedAddress(true);
        mLocationClientOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        int span = 1000;
        mLocationClientOption.setScanSpan(span);
        mLocationClientOption.setIsNeedLocationPoiList(true);
        mLocationClientOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        // The filled-in options reach the client only through setLocOption, so this call has to
        // come before start().
        mLocationClient.setLocOption(mLocationClientOption);
        mLocationClient.start();
        // The toast message is posted as soon as start() returns, before any fix has been
        // delivered.
        mHandler.sendEmptyMessage(MapUtils.MSG_LOCATION_START);// 开始请求Location
    }
    
    public void stopLocation() {
        mLocationClient.stop();
        mHandler.sendEmptyMessage(MapUtils.MSG_LOCATION_STOP);// 完成Location
    }
    
    /**
     * A null client is ignored; otherwise the client travels in msg.obj to the handler, which
     * calls onCallBack and then stops the client.
     */
    public void onLocationChanged(LocationClient loc) {        
        if (loc != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = MapUtils.MSG_LOCATION_FINISH;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Stops the client and unregisters the listener. A second call does nothing because of the
     * null check.
     */
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient = null;
            mLocationClientOption = null;
        }
    }
    
    protected abstract void onCallBack(LocationClient loc);
    
}
