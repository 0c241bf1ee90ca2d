/*
 * Cancel handler that dismisses the dialog handed to onCancel, which is the dialog being
 * cancelled.
 */
package com.zenvaren.albumapp.extendui;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {
    final ShareDialog dialog;

    CancelDismissListener(ShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
