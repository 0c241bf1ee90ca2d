/*
 * Handles the not-uploaded prompt. The positive button asks the fragment to start the upload,
 * which may first require login; any other button dismisses the dialog.
 */
package com.zenvaren.albumapp.invite;

import android.content.DialogInterface;

class NotUploadedListener implements DialogInterface.OnClickListener {

    final InviteFragment fragment;

    NotUploadedListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startUpload();
        } else {
            dialog.dismiss();
        }
    }
}
