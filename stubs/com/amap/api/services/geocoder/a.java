/*
 * Stand-in for the AMap search SDK's geocoding result under the shortened name the app names
 * (com.amap.api.services.geocoder.a). The app asks for reverse geocoding only, so none is made.
 */
package com.amap.api.services.geocoder;

public class a {
}
