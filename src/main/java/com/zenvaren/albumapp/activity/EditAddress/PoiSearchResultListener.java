/*
 * Handles POI search responses for the search fragment. A successful response for the current
 * query becomes AddressItems appended to the fragment's list; paging state is updated, the list is
 * redrawn and the search button is enabled again. A failed response shows a toast and only enables
 * the button again, leaving pageNo unchanged so the same page is asked for next time.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import com.amap.api.services.core.PoiItem;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

class PoiSearchResultListener implements com.amap.api.services.poisearch.b.a {
    final SearchAddressFragment searchFragment;

    PoiSearchResultListener(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public void a(com.amap.api.services.poisearch.a result, int rcode) {
        if (searchFragment.getActivity() != null) {
            if (rcode == 0 && result != null && result.a() != null) {
                    // searchPoi builds a new poiQueryParams on every call; a response whose
                    // result.a() doesn't equal the current one is dropped without touching the
                    // list, the button or pageNo.
                    if (result.a().equals(searchFragment.poiQueryParams)) {
                        searchFragment.poiResult = result;
                        ArrayList<PoiItem> pois = searchFragment.poiResult.b();
                        if (null != pois && pois.size() > 0) {
                            for (PoiItem poi : pois) {
                                PhotoEditAddressActivityEx.AddressItem addr = new PhotoEditAddressActivityEx.AddressItem(poi.c(), poi.b() + poi.a() + poi.d());
                                searchFragment.addresses.add(addr);
                            }
                        }

                        // A page shorter than pageSize ends paging: 12 items against a pageSize of
                        // 30 sets noMoreData, so later onRefresh calls only close the loading
                        // state.
                        if (null == pois || pois.size() < SearchAddressFragment.pageSize) {
                            searchFragment.setNoMoreData(true);
                        }

                        // With 10 or fewer entries so far, an extra row carrying the keyword
                        // itself is appended. For example, 4 POIs give 5 rows, with the keyword
                        // last.
                        if (searchFragment.addresses.size() <= 10) {
                            PhotoEditAddressActivityEx.AddressItem addr = new PhotoEditAddressActivityEx.AddressItem(searchFragment.keyword, "没有找到？就用您当前搜索词条吧");
                            searchFragment.addresses.add(addr);
                        }

                        if (searchFragment.addresses.size() > 0) {
                            searchFragment.adapter.notifyDataSetChanged();
                            searchFragment.listView.endLoadMore();
                        }
                        searchFragment.searchButton.setEnabled(true);
                        searchFragment.searchButton.setTextColor(searchFragment.getResources().getColor(R.color.local_album_guide_bg));
                        // Moves to the next page for the next onRefresh search; resetSearch sets
                        // it back to 0.
                        ++searchFragment.pageNo;
                    }
            } else {
                AppUtil.showToast(searchFragment.getActivity(), "搜索失败，请稍后重试");
                searchFragment.searchButton.setEnabled(true);
                searchFragment.searchButton.setTextColor(searchFragment.getResources().getColor(R.color.local_album_guide_bg));
            }

        }
    }

    @Override
    public void a(PoiItem poiItem, int i) {

    }
}
