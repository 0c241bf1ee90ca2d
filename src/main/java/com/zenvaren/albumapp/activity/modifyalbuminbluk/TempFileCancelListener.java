/*
 * Cancel listener for the loading dialog that TempFileEditDelegate shows while saving; its
 * onCancel body is empty, so cancelling runs no code here.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.DialogInterface;

class TempFileCancelListener implements DialogInterface.OnCancelListener {

    final TempFileEditDelegate tempEdit;

    TempFileCancelListener(TempFileEditDelegate tempEdit){
        this.tempEdit = tempEdit;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
