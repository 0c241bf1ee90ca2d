/*
 * Cancel handler for the invite-code verification loading dialog; beyond the cancel itself, it
 * takes no action.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class InviteNumberCancelListener
  implements DialogInterface.OnCancelListener
{
  final InviteNumberConfirmListener confirmListener;

  InviteNumberCancelListener(InviteNumberConfirmListener confirmListener)
  {
    this.confirmListener = confirmListener;
  }
  
  @Override
  public void onCancel(DialogInterface paramDialogInterface) {}
}
