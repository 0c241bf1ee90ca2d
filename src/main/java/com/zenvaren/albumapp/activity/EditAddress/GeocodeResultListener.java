/*
 * Receives geocoder results for LocationAddressFragment. When rCode is 0 and an address string is
 * present, it stores that string as currentAddress and adds it to addressList with empty detail.
 * It then calls loadAddresses again.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.text.TextUtils;

class GeocodeResultListener implements com.amap.api.services.geocoder.b.a {
    final LocationAddressFragment fragment;

    GeocodeResultListener(LocationAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.amap.api.services.geocoder.a geocodeResult, int rCode) {
    }

    @Override
    public void a(com.amap.api.services.geocoder.e result, int rCode) {
        if (rCode == 0 && result != null) {
            if (result.a() != null) {
                if (result.a().a() != null) {
                    fragment.currentAddress = result.a().a();
                    if (!TextUtils.isEmpty(fragment.currentAddress)) {
                        PhotoEditAddressActivityEx.AddressItem addressItem = new PhotoEditAddressActivityEx.AddressItem(fragment.currentAddress, "");
                        fragment.addressList.add(addressItem);

                        // currentAddress is now non-empty and the list has a row. If the
                        // coordinates are still non-zero, this call runs the nearby search instead
                        // of geocoding again, and it shows no loading overlay.
                        fragment.loadAddresses();
                    }
                }
            }
        }
    }
}
