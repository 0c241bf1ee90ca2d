/*
 * Closes the panel's folder popup if one is open and clears the reference, so a second click, or a
 * click with no popup, does nothing.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AlbumSelectionPanel panel;

    DismissDialogClickListener(AlbumSelectionPanel albumSelectionPanel) {
        this.panel = albumSelectionPanel;
    }

    @Override
    public void onClick(View v) {
        if (this.panel.folderPopup != null) {
            this.panel.folderPopup.dismiss();
            this.panel.folderPopup = null;
        }
    }
}
