/*
 * Stand-in for the AMap location SDK's listener under the shortened names the app implements
 * (com.amap.api.location.c): a(location) receives each fix.
 */
package com.amap.api.location;

public interface c extends AMapLocationListener {
    void a(AMapLocation location);

    @Override
    default void onLocationChanged(AMapLocation location) {
        a(location);
    }
}
