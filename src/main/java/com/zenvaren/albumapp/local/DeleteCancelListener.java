/*
 * Cancel handler for the dialog built by PhotoPage.showDeleteDialog; it only dismisses that dialog
 * and leaves the photo untouched.
 */
package com.zenvaren.albumapp.local;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener {

    final PhotoPage deal;
    final Dialog dialog;

    DeleteCancelListener(PhotoPage instance, Dialog dialog) {
        deal = instance;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
