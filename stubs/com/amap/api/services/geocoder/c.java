/*
 * Stand-in for the AMap search SDK's reverse-geocoded address (com.amap.api.services.geocoder.c):
 * a() the address as one line.
 */
package com.amap.api.services.geocoder;

public class c {
    private final String address;

    c(String address) {
        this.address = address;
    }

    public String a() {
        return address;
    }
}
