/*
 * Handles the search button: each tap restarts the search from page 0 with the input's current
 * text through resetSearch.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {
    final SearchAddressFragment searchFragment;

    SearchClickListener2(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public void onClick(View view) {
        searchFragment.resetSearch();
    }
}
