/*
 * Receives location updates for the search fragment. When b() returns 0 it stores g() as the city,
 * and once that is non-empty it stops locating and runs the POI search for the current keyword.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zenvaren.albumapp.util.AppUtil;

class LocationResultListener2 implements com.amap.api.location.c {
    final SearchAddressFragment searchFragment;

    LocationResultListener2(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public void a(AMapLocation aMapLocation) {
        if (searchFragment.getActivity() != null) {
            if (null != aMapLocation) {
                if (aMapLocation.b() == 0) {
                    searchFragment.city = aMapLocation.g();
                    if (!TextUtils.isEmpty(searchFragment.city)) {
                        searchFragment.stopLocation();
                        // At startup keyword is still empty, so searchPoi sends nothing and the
                        // city is only kept for later searches.
                        searchFragment.searchPoi(searchFragment.keyword);
                    }
                } else {
                    AppUtil.showToast(searchFragment.getActivity(), "定位当前城市失败，请稍后重试");
                }
            }
        }
    }
}
