/*
 * Receives nearby-search pages for LocationAddressFragment. A successful response for the current
 * poiQuery appends one AddressItem per result, ends paging when the page is short, advances
 * pageIndex and refreshes the list. A failed response with rows already shown ends paging and
 * shows a toast. With an empty list, a failed response shows the retry panel instead.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.config.ApiConstants;

import java.util.ArrayList;

class PoiSearchListener implements com.amap.api.services.poisearch.b.a {

    final LocationAddressFragment fragment;

    PoiSearchListener(LocationAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.amap.api.services.poisearch.a result, int rCode) {
        // 如果已经销毁，直接返回
        if (fragment.getActivity() == null) {
            return;
        }

        if (rCode == 0 && result != null && result.a() != null) {
            // Responses for any query other than fragment.poiQuery are ignored entirely, so only
            // the latest searchNearby page is used.
            if (result.a().equals(fragment.poiQuery)) {
                fragment.poiResult = result;
                ArrayList<PoiItem> poiItems = fragment.poiResult.b();
                if (poiItems != null && poiItems.size() > 0) {
                    for (PoiItem item : poiItems) {
                        // The detail joins three strings with no separator. A null part would
                        // appear as the text "null".
                        PhotoEditAddressActivityEx.AddressItem addressItem = new PhotoEditAddressActivityEx.AddressItem(item.c(), item.b() + item.a() + item.d());
                        fragment.addressList.add(addressItem);
                    }
                }

                // 如果地址列表不满一页、则表示到最后一页了
                if (poiItems == null || poiItems.size() < ApiConstants.defaultPageCount) {
                    // The threshold is ApiConstants.defaultPageCount, not the fragment's pageSize
                    // that was sent with the query.
                    fragment.setNoMoreData(true);
                }

                // pageIndex advances even when the page is empty.
                fragment.pageIndex++;

                // If the list is still empty after a success, nothing else changes here, and the
                // pending timeout shows the retry panel.
                if (fragment.addressList.size() > 0) {
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.endLoadMore();

                    if (fragment.loadingView.isShowing()) {
                        fragment.loadingView.fadeOut();
                    }

                    if (fragment.errorView.isShowing()) {
                        fragment.errorView.dismiss();
                    }
                }
            }
        } else {
            // Rows stay visible: paging stops and the load-more state is closed before the toast.
            if (!fragment.addressList.isEmpty()) {
                fragment.setNoMoreData(true);
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.endLoadMore();

                if (fragment.loadingView.isShowing()) {
                    fragment.loadingView.fadeOut();
                }

                Toast.makeText(fragment.getActivity(), "周边地点获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                // Uses code 20002, so tapping retry runs loadAddresses again.
                fragment.errorView.show(fragment.getActivity(), (FrameLayout) fragment.rootView.findViewById(R.id.address_list_frame_layout), 20002, "网络数据获取失败，请稍后重试", fragment);
            }
        }
    }


    @Override
    public void a(PoiItem poiItem, int i) {
    }
}
