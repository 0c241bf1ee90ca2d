/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClientOption), with the
 * shortened setters the app calls: a(boolean) whether mock fixes count, b(boolean) one fix only,
 * c(boolean) whether the fix carries its address, d(boolean) Wi-Fi scanning (none here),
 * a(long) the interval between fixes in milliseconds.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Where fixes come from; high accuracy takes every location provider that is on. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean mockEnable;
    boolean onceLocation;
    boolean needAddress = true;
    long interval = 2000L;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void a(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void b(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void c(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void d(boolean wifiActiveScan) {
    }

    public void a(long interval) {
        this.interval = interval;
    }
}
