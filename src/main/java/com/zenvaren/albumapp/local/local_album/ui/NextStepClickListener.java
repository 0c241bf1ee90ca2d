/*
 * Click handler that asks the panel to delete its selected items; which view was clicked is
 * ignored.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class NextStepClickListener implements View.OnClickListener {
    final AlbumSelectionPanel panel;

    NextStepClickListener(AlbumSelectionPanel albumSelectionPanel) {
        this.panel = albumSelectionPanel;
    }

    @Override
    public void onClick(View v) {
        this.panel.deleteSelected();
    }
}
