/*
 * Dialog button handler that finishes the activity only for the positive button; every other value
 * returns without action.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.DialogInterface;

class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final ModifyAddressTimeInblukActivity activity;

  ExitDialogListener(ModifyAddressTimeInblukActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default:
      return;
    case DialogInterface.BUTTON_NEGATIVE:
    case DialogInterface.BUTTON_NEUTRAL:
      return;
    // The positive case has no body, so control leaves the switch and reaches finish.
    case DialogInterface.BUTTON_POSITIVE:
    }
    this.activity.finish();
  }
}
