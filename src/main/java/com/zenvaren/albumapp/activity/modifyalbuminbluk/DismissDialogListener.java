/*
 * Click handler that only dismisses the given dialog; the stored activity reference is not read
 * here.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener
  implements View.OnClickListener
{
  final ModifyTempPhotoBaseActivity activity;
  final Dialog dialog;

  DismissDialogListener(ModifyTempPhotoBaseActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
