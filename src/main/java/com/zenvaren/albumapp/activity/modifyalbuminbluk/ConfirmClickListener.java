package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

/**
 * Forwards the click to the activity's showCancelDialog, where the confirm logic lives.
 */
class ConfirmClickListener
  implements View.OnClickListener
{
  final ModifyAddressTimeInblukActivity activity;

  ConfirmClickListener(ModifyAddressTimeInblukActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.showCancelDialog();
  }
}
