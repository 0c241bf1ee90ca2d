/*
 * Stand-in for the AMap search SDK's reverse-geocoding result under the shortened name the app
 * names (com.amap.api.services.geocoder.e): a() the address found.
 */
package com.amap.api.services.geocoder;

public class e {
    private final c address;

    e(c address) {
        this.address = address;
    }

    public c a() {
        return address;
    }
}
