/*
 * Drops the current album selection by calling toggleTopLevel(null), then closes the context menu.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
    final AlbumFragment fragment;

    ClearSelectionClickListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleTopLevel(null);
        // The context menu may never have been created, hence the null check.
        if (fragment.contextMenu != null) fragment.contextMenu.dismiss();
    }
}
