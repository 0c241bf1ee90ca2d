/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener): receives each
 * fix, or an error as a fix with a non-zero error code.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
