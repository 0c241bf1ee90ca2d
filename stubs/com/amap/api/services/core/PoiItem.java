/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem): a place, with the
 * shortened getters the app calls: a() its district, b() its city, c() its name, d() its street
 * address.
 */
package com.amap.api.services.core;

public class PoiItem {
    final String name;
    final String type;
    final String province;
    final String city;
    final String district;
    final String street;
    final LatLonPoint point;

    PoiItem(String name, String type, String province, String city, String district, String street,
            double latitude, double longitude) {
        this.name = name;
        this.type = type;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.point = new LatLonPoint(latitude, longitude);
    }

    public String a() {
        return district;
    }

    public String b() {
        return city;
    }

    public String c() {
        return name;
    }

    public String d() {
        return street;
    }
}
