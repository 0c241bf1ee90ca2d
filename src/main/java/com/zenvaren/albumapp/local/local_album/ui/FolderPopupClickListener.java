/*
 * Top-bar click handler that opens the folder popup, but only when the fragment is not in select
 * mode.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class FolderPopupClickListener implements View.OnClickListener {
    final LocalAlbumFragment fragment;

    FolderPopupClickListener(LocalAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.selectionController.isSelectMode()) {
            fragment.showFolderPopup();
        }
    }
}
