/*
 * Dialog button listener for AlbumMemberCardActivity that starts the member removal only when the
 * positive button is pressed.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class MemberCardDialogListener implements DialogInterface.OnClickListener {
    final AlbumMemberCardActivity cardActivity;

    MemberCardDialogListener(AlbumMemberCardActivity activity) {
        this.cardActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so negative or neutral presses do nothing.
        if (which == -1) {
            this.cardActivity.removeMember();
        }
    }
}
