/*
 * Dialog button handler for the invite-link notice; it only dismisses the dialog and leaves the
 * join-album screen unchanged.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class InviteLinkDialogListener
  implements DialogInterface.OnClickListener
{
  final InviteLinkClickListener clickListener;

  InviteLinkDialogListener(InviteLinkClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
