package com.zenvaren.albumapp.activity.EditAddress;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SearchAddressFragment searchFragment;

    BackClickListener(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, while the focused view still exists, then navigates back.
        searchFragment.toggleKeyboard(false);
        searchFragment.getActivity().onBackPressed();
    }
}
