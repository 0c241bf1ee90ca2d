/*
 * Cancel listener with an empty body, so cancelling the dialog runs no extra code in the activity.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class InvitenumberCancelListener implements DialogInterface.OnCancelListener {
   final InvitenumberActivity activity;

   InvitenumberCancelListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
   }
}
