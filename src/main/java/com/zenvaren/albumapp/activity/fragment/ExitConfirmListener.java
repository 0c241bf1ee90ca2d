/*
 * Closes the app when a logged-out user confirms the close dialog; any other button does nothing.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final AlbumExitListener owner;

    ExitConfirmListener(AlbumExitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // System.exit(0) ends the whole process with status 0, not just the activity.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 执行确认操作
            System.exit(0);
        }
    }
}
