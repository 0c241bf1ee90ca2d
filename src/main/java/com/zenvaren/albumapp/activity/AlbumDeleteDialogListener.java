/*
 * Handles the answer to the album-delete confirmation that AlbumQuitClickListener shows to owners,
 * reaching the activity through that listener's field.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

/**
 * Confirm calls OnQuitAlbum, then drops the album's home-screen shortcut; cancel does nothing.
 */
class AlbumDeleteDialogListener implements DialogInterface.OnClickListener {
    final AlbumQuitClickListener quitListener;
    
    AlbumDeleteDialogListener(AlbumQuitClickListener listener) {
        this.quitListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            quitListener.activity.OnQuitAlbum(null);
            // albumInfo is read only after OnQuitAlbum returns, so any change that call makes to
            // the field is seen here.
            quitListener.activity.activityHelper.removeShortcut(quitListener.activity.albumInfo);
        }
    }
}
