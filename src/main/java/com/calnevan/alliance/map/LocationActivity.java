/*
 * Shows the distance from the device to an address the user types. A tap on the text view copies
 * the typed address and starts a LocationNewHelper. Each fix it delivers becomes a LatLng, the
 * address is geocoded through MapUtils within a fixed city, and the distance in whole metres goes
 * to the result view. MapUtils keeps the geocoder and its last answer in static state, so the
 * first fix after a new address shows nothing and a later fix shows the number. onDestroy tears
 * down both the geocoder and the helper.
 */
package com.calnevan.alliance.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.calnevan.alliance.R;

public class LocationActivity extends Activity {
    
    private TextView text;
    
    private GeoCoder search = null;
    
    private TextView LocationResult;
    
    private LocationNewHelper help;
    
    private LatLng current;
    
    private EditText adress;
    
    private String Adress;
    
    private int distance;
    
    private LatLng place;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        text = (TextView) findViewById(R.id.tv_text_map);
        LocationResult = (TextView) findViewById(R.id.text_map);
        adress = (EditText) findViewById(R.id.adress);
        text.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The address is copied at tap time, so edits made afterwards reach the callback
                // only after another tap.
                Adress = adress.getText().toString();
                initData();
            }
        });
    }
    
    private void initData() {
        // A tap again replaces the helper, so the last one's client stops first.
        if (help != null) {
            help.onDestroy();
        }
        help = new LocationNewHelper(getApplication()) {
            
            @Override
            protected void onCallBack(LocationClient loc) {
                
            }
            
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each fix overwrites current, so the distance is recomputed on every callback.
                current = new LatLng(location.getLatitude(), location.getLongitude());
                // Every fix starts a new geocode request and returns only an answer already stored
                // for this same city and address.
                place = MapUtils.getDistan(Adress, "清远");
                // No distance until the place has been found; a later fix shows it.
                if (place == null) {
                    LocationResult.setText("");
                    return;
                }
                // getDistance adds 1 and drops the fraction, so 123.4 m becomes 124.4 and is shown
                // as 124.
                distance = MapUtils.getDistance(current, place);
                LocationResult.setText(String.valueOf(distance));
            }
        };
        
        help.startLocation();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapUtils.onDestroy();
        // 未点击定位时help尚未创建
        if (help != null) {
            help.onDestroy();
        }
        
    }
    
}
