/*
 * Handles what 1 messages only while the workspace is shown. It hides the workspace, and when arg1
 * is 0 it marks the activity changed, removes the current group from the smart album source and
 * closes the activity.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final SmartAlbumPhotoListActivity activity;

    ResultHandler(SmartAlbumPhotoListActivity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && this.activity.workspaceShown) {
            this.activity.setWorkspaceVisible(false);
            if (msg.arg1 == 0) {
                this.activity.changed = true;
                this.activity.getSmartAlbumSource().removeEntry(this.activity.getBaseContext(), this.activity.group.name);
                this.activity.finish();
            }
        }

    }
}
