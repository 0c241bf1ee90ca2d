/*
 * Handles the back button of either address fragment by asking the hosting activity to go back;
 * only the search fragment's variant also hides the soft keyboard first.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.support.v4.app.Fragment;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SearchAddressFragment searchFragment;
    final Fragment fragment;

    BackClickListener(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
        fragment = _searchFragment;
    }

    BackClickListener(LocationAddressFragment locationFragment) {
        // With no search fragment, onClick skips the keyboard step.
        searchFragment = null;
        fragment = locationFragment;
    }

    @Override
    public void onClick(View v) {
        // Hides the search keyboard first, while the focused view still exists, then navigates back.
        if (searchFragment != null) {
            searchFragment.toggleKeyboard(false);
        }
        fragment.getActivity().onBackPressed();
    }
}
