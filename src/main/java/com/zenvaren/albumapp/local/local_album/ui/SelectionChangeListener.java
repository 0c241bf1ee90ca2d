/*
 * On each selection change, refreshes the create-album title and next-step button, but only while
 * select mode is on, and it reads the count from the controller instead of using the callback
 * argument.
 */
package com.zenvaren.albumapp.local.local_album.ui;

class SelectionChangeListener implements SelectionController.OnSelectionChangeListener {
    final CreateAlbumActivity activity;

    SelectionChangeListener(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onSelectionChanged(int count, boolean isSelected) {
        if (this.activity.gridSelector.isSelectMode()) {
            this.activity.updateSelectionCount(this.activity.gridSelector.getSelectedCount());
        }
    }
}
