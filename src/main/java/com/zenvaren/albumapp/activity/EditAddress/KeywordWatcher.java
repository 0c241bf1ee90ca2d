/*
 * Reacts to each edit of the search input. An empty keyword disables the search button and
 * switches its text colour, while a non-empty one enables it and starts the fragment's debounce
 * timer, whose finish runs a fresh search.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zenvaren.albumapp.R;

class KeywordWatcher implements TextWatcher {
    final SearchAddressFragment searchFragment;

    KeywordWatcher(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped once the fragment is detached, since getResources throws on a fragment with no
        // activity.
        if (searchFragment.getActivity() != null) {
            // Reads the whole current text from the input rather than the changed range given by
            // s, start and count.
            String key = searchFragment.searchInput.getText().toString();
            if (TextUtils.isEmpty(key)
                    || key.equals("")) {
                searchFragment.searchButton.setEnabled(false);
                searchFragment.searchButton.setTextColor(searchFragment.getResources().getColor(R.color.btn_background_color));
            } else {
                searchFragment.searchButton.setEnabled(true);
                searchFragment.searchButton.setTextColor(searchFragment.getResources().getColor(R.color.local_album_guide_bg));

                if (searchFragment.debounceTimer != null)
                    searchFragment.debounceTimer.start();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
