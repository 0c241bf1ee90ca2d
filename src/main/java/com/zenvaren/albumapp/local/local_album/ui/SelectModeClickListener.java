/*
 * Select-button handler that flips the fragment between select mode and normal mode, using the
 * controller's current state to decide the direction.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class SelectModeClickListener implements View.OnClickListener {
    final LocalAlbumFragment fragment;

    SelectModeClickListener(LocalAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean select = !fragment.selectionController.isSelectMode();
        fragment.setSelectMode(select);
    }
}
