/*
 * Handles the answer to the dissolve-album dialog: on confirm it shows a loading dialog, starts
 * the activity's MyThread and asks the repository to delete the album by its url; on cancel it
 * only dismisses the dialog.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.LoadingDialog;

class DissolveAlbumConfirmListener implements DialogInterface.OnClickListener {
    final DissolveAlbumClickListener owner;

    DissolveAlbumConfirmListener(DissolveAlbumClickListener dissolvealbumclicklistener) {
        owner = dissolvealbumclicklistener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; any other button is
        // ignored.
        if (which == -1) {
            // The progress dialog is stored on the activity before the work starts, and its cancel
            // listener receives this object.
            owner.activity.progressDialog = LoadingDialog.show(owner.activity, R.drawable.anim_update, "\u6B63\u5728\u89E3\u6563\u76F8\u518C...", true, true, new DissolveProgressCancelListener(this));
            owner.activity.new MyThread().start();
            owner.activity.repository.deleteAlbum(owner.activity.album.url, null);
            return;
        }
        if (which == -2) {
            dialog.dismiss();
        }
    }
}
