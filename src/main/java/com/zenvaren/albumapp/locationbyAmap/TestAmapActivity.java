/*
 * An Activity that, when created, builds an AMapLocationClientOption in high-accuracy mode. It
 * then creates an AMapLocationClient for itself and passes it the LocationCallback and that
 * option. On destruction it calls b() and e() on the client and drops the reference.
 * LocationCallback reads the fields of each location whose b() returns 0 and logs the others.
 */
package com.zenvaren.albumapp.locationbyAmap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestAmapActivity extends Activity {

    public AMapLocationClient locationClient = null;
    public LocationCallback listener = new LocationCallback();
    /**
     * Null until initOptions runs; startLocation passes whatever this field holds to the client.
     */
    public AMapLocationClientOption clientOption = null;

    void startLocation() {
        locationClient = new AMapLocationClient(this);
        locationClient.a(listener);
        locationClient.setLocationOption(clientOption);
        locationClient.a();
    }

    void initOptions() {
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.c(true);
        clientOption.b(false);
        clientOption.d(true);
        clientOption.a(false);
        clientOption.a(2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initOptions must run first so that startLocation passes the configured option rather
        // than null.
        initOptions();
        startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.b();
            locationClient.e();
            locationClient = null;
        }
    }

    class LocationCallback implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null locations are ignored, and the reading branch is taken only when b() returns 0.
            if (aMapLocation != null) {
                if (aMapLocation.b() == 0) {
                    // The location fields are read but not shown anywhere
                    aMapLocation.a();
                    aMapLocation.getLatitude();
                    aMapLocation.getLongitude();
                    aMapLocation.getAccuracy();
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(aMapLocation.getTime()));
                    aMapLocation.k();
                    aMapLocation.d();
                    aMapLocation.f();
                    aMapLocation.g();
                    aMapLocation.h();
                    aMapLocation.e();
                    aMapLocation.i();
                    aMapLocation.j();
                } else {
                    // Other results go to the log under the AmapError tag, with b() and c()
                    // appended.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.b() + ", errInfo:"
                            + aMapLocation.c());
                    final String msg = "location Error, ErrCode:"
                            + aMapLocation.b() + ", errInfo:"
                            + aMapLocation.c();
                }
            }
        }
    }
}
