/*
 * Handles location fixes for LocationAddressFragment. When b() returns 0, it copies the
 * coordinates and builds fullAddress, district and currentAddress from the fix's strings. With
 * both coordinates non-zero, it then starts the nearby search and stops location.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

class LocationResultListener implements com.amap.api.location.c {

    final LocationAddressFragment fragment;

    LocationResultListener(LocationAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(AMapLocation aMapLocation) {
        // A result arriving after the fragment has detached is dropped, because the later steps
        // need getActivity().
        if (fragment.getActivity() == null) {
            return;
        }

        if (aMapLocation != null) {
            if (aMapLocation.b() == 0) {
                aMapLocation.a();
                fragment.latitude = aMapLocation.getLatitude();
                fragment.longitude = aMapLocation.getLongitude();
                if (!TextUtils.isEmpty(aMapLocation.l())) {
                    // If g() is "A" and l() is "B", fullAddress becomes "A·B". Otherwise it is g()
                    // followed directly by h(), with no separator.
                    fragment.fullAddress = aMapLocation.g() + "·" + aMapLocation.l();
                    fragment.district = aMapLocation.l();
                } else {
                    fragment.fullAddress = aMapLocation.g() + aMapLocation.h();
                }

                // currentAddress is set here, so the nearby search can run without a geocode
                // query.
                if (!TextUtils.isEmpty(aMapLocation.h())) {
                    fragment.currentAddress = aMapLocation.g() + "·" + aMapLocation.h();
                } else {
                    fragment.currentAddress = aMapLocation.g();
                }

                // If either coordinate is zero, stopLocation is not called, and a later fix gets
                // another chance.
                if (fragment.latitude != 0.0 && fragment.longitude != 0.0) {
                    fragment.searchAroundLocation();
                    fragment.stopLocation();
                }
            } else {
                //定位失败
                String errText = "location Error, ErrCode:" + aMapLocation.b() + ", errInfo:" + aMapLocation.c();
            }
        }
    }
}
