/*
 * Completes the no-interrupt confirmation. The positive button stores the inverse of the toggle,
 * which was checked when the dialog opened, and broadcasts the change; any other button unchecks
 * the toggle and leaves the stored setting as it was.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

import com.zenvaren.albumapp.config.prefs.UserSettings;

class AlbumPrivacyDialogListener implements DialogInterface.OnClickListener {
    final AlbumPrivacyClickListener privacyListener;
    
    AlbumPrivacyDialogListener(AlbumPrivacyClickListener listener) {
        this.privacyListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            UserSettings.getInstance().setNewMsgPushEnabled(privacyListener.activity.albumId, !privacyListener.activity.noInterruptToggle.isChecked());
            AlbumInfoActivity.broadcastNoDisturbChanged(privacyListener.activity.albumId);
        } else {
            privacyListener.activity.noInterruptToggle.setChecked(false);
        }
    }
}
