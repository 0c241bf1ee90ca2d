/*
 * Posted after the search bar is built, it focuses the search input first so toggleKeyboard finds
 * it as the focused view to show the keyboard for.
 */
package com.zenvaren.albumapp.activity.EditAddress;

class FocusKeyboardRunnable implements Runnable {
    final SearchAddressFragment searchFragment;

    FocusKeyboardRunnable(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public void run() {
        searchFragment.searchInput.requestFocus();
        searchFragment.toggleKeyboard(true);
    }
}
