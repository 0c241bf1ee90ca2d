/*
 * Confirm handler for the delete dialog: it closes the dialog, deletes the photo the presenter
 * currently shows, then calls the view callback's onDestroyed.
 */
package com.zenvaren.albumapp.local;

import android.app.Dialog;
import android.view.View;

import com.zenvaren.albumapp.local.data.MediaItem2;

class DeleteConfirmListener implements View.OnClickListener {

    final PhotoPage deal;
    final Dialog dialog;

    DeleteConfirmListener(PhotoPage instance, Dialog dialog) {
        deal = instance;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MediaItem2 item = deal.presenter.getItem(0);
        // Without a current item only the dialog closes.
        if (item != null) {
            item.delete();
            deal.viewCallback.onDestroyed();
        }
    }
}
