/*
 * Cancel callback that just dismisses the dialog it is given.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PhotoActionHelper owner;

    DialogCancelListener(PhotoActionHelper helper) {
        owner = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
