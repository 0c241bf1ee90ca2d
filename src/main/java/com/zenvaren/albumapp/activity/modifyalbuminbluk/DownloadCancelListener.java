/*
 * Cancel listener for the loading dialog shown while a photo downloads; its onCancel body is
 * empty, so cancelling runs no code here.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

    final PhotoItemClickListener itemClick;

    DownloadCancelListener(PhotoItemClickListener itemClick){
        this.itemClick = itemClick;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
