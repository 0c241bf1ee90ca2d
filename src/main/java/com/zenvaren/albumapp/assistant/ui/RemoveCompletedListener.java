/*
 * Runs after the group menu's confirm action and syncs the title count with the source's size,
 * switching to the empty panel when no groups remain.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.cache2.DataLog;

class RemoveCompletedListener implements AlbumPickerHelper.MenuCallback {
    final SmartGroupListFragment owner;

    RemoveCompletedListener(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        DataLog.logDebug("loadFromDb onRemoveCompleted1 %s", System.currentTimeMillis());
        if (this.owner.dataSource != null) {
            int count = this.owner.dataSource.getSize();
            this.owner.updateTitleCount(count);

            // hasGroups is cleared first because showEmpty does nothing while it is true.
            if (count == 0) {
                this.owner.hasGroups = false;
                this.owner.loadingView.showEmpty();
            }

            DataLog.logDebug("loadFromDb onRemoveCompleted2 %s", System.currentTimeMillis());
        }

    }
}
