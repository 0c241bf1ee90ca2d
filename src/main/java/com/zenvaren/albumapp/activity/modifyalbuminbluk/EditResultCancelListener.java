/*
 * Cancel listener for the loading dialog that EditResultDelegate shows while saving an edit; its
 * onCancel body is empty, so cancelling runs no code here.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.DialogInterface;

class EditResultCancelListener implements DialogInterface.OnCancelListener {

    final EditResultDelegate editResult;

    EditResultCancelListener(EditResultDelegate editResult){
        this.editResult = editResult;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
