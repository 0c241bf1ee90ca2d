/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a fix, an
 * android.location.Location, with the shortened getters the app calls: a() the fix's kind,
 * b() the error code (0 for a fix), c() the error text, d() country, e() city code, f() province,
 * g() city, h() district, i() area code, j() street, k() the whole address, l() the nearest
 * place's name. The address comes from the stand-in's list of places
 * (com.amap.api.services.core.Places); city and area codes are not kept and stay empty.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class AMapLocation extends Location {
    /** The kinds of fix: from satellites, or from the network. */
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 5;

    private int type;
    private int errorCode;
    private String errorInfo = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String address = "";
    private String placeName = "";

    AMapLocation(Location fix, boolean needAddress) {
        super(fix);
        type = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
        if (needAddress) {
            LatLonPoint point = new LatLonPoint(fix.getLatitude(), fix.getLongitude());
            PoiItem place = Places.nearest(point);
            if (place != null) {
                country = "中国";
                city = place.b();
                district = place.a();
                street = place.d();
                placeName = place.c();
                province = Places.province(place);
                address = Places.address(point, 1000f);
            }
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int a() {
        return type;
    }

    public int b() {
        return errorCode;
    }

    public String c() {
        return errorInfo;
    }

    public String d() {
        return country;
    }

    public String e() {
        return "";
    }

    public String f() {
        return province;
    }

    public String g() {
        return city;
    }

    public String h() {
        return district;
    }

    public String i() {
        return "";
    }

    public String j() {
        return street;
    }

    public String k() {
        return address;
    }

    public String l() {
        return placeName;
    }
}
