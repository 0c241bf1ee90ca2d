/*
 * Stand-in for the AMap search SDK's reverse-geocoding query under the shortened name the app
 * names (com.amap.api.services.geocoder.d): a point, the radius in metres within which a street
 * is named, and the coordinates' kind.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class d {
    final LatLonPoint point;
    final float radius;

    public d(LatLonPoint point, float radius, String coordinateType) {
        this.point = point;
        this.radius = radius;
    }
}
