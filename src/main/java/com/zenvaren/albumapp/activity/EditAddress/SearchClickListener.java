/*
 * Forwards a tap on the search button to the fragment's searchListener with request code 0, and
 * does nothing when no listener is set. PhotoEditAddressActivityEx ignores the code and opens
 * search.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final LocationAddressFragment fragment;

    SearchClickListener(LocationAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.searchListener != null) {
            fragment.searchListener.onSearchRequested(0);
        }
    }
}
