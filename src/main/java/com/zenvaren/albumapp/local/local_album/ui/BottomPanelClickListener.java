/*
 * Click handler that asks the panel to share its selected items; the clicked view is ignored, so
 * any view can use it.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class BottomPanelClickListener implements View.OnClickListener {
    final AlbumSelectionPanel panel;

    BottomPanelClickListener(AlbumSelectionPanel albumSelectionPanel) {
        this.panel = albumSelectionPanel;
    }

    @Override
    public void onClick(View v) {
        this.panel.shareSelected();
    }
}
