/*
 * Stand-in for the AMap location SDK's options under the shortened names the app calls
 * (com.amap.api.location.b, with its mode a): the setters of AMapLocationClientOption, and
 * a(mode) for the mode.
 */
package com.amap.api.location;

public class b extends AMapLocationClientOption {
    public enum a {
        Hight_Accuracy
    }

    public void a(a mode) {
        setLocationMode(AMapLocationMode.valueOf(mode.name()));
    }
}
