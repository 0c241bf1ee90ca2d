/*
 * Clears the album tab's menuShowing flag when the add-menu popup reports that it was dismissed,
 * so the next plus click opens a popup.
 */
package com.zenvaren.albumapp.activity.fragment;

class PopupDismissCallback implements AlbumFragment.DismissListener {
    final AddMenuClickListener owner;

    PopupDismissCallback(AddMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.fragment.menuShowing = false;
    }
}
