/*
 * Cancel listener that sets the activity's progressDialog field to null when the dialog is
 * cancelled, so the field no longer refers to it.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class CaptureDialogCancelListener implements DialogInterface.OnCancelListener {
   final CaptureActivity activity;

   CaptureDialogCancelListener(CaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      this.activity.progressDialog = null;
   }
}
