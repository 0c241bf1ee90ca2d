/*
 * Opens the invite-code entry dialog on the join-album screen. Each click logs a statistics event
 * and builds a fresh dialog. It stores the dialog and its edit field on the activity, where
 * InviteNumberConfirmListener later reads the code and JoinAlbumHandler dismisses the dialog.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.EditTextDialog;

class InviteNumberClickListener
  implements View.OnClickListener
{
  final JoinAlbumMethodsActivity activity;

  InviteNumberClickListener(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    QHStatAgent.onEvent(this.activity.getBaseContext(), "ClickInviteNumberOnJoinAlbumPage");
    this.activity.inviteDialog = new EditTextDialog(this.activity, this.activity.getResources().getString(R.string.input_invite_number), this.activity.getResources().getString(R.string.input_invite_number_please), this.activity.getResources().getString(R.string.join_in_album));
    this.activity.inviteCodeEdit = this.activity.inviteDialog.getEditText();
    this.activity.inviteCodeEdit.setKeyListener(this.activity.inviteCodeKeyListener);
    // Puts the cursor after any text already in the field, so typing appends to it; on an empty
    // field the position is 0.
    this.activity.inviteCodeEdit.setSelection(this.activity.inviteCodeEdit.getText().toString().length());
    this.activity.inviteDialog.adjustInputMode();
    this.activity.inviteDialog.setConfirmClickListener(new InviteNumberConfirmListener(this));
    this.activity.inviteDialog.show();
  }
}
