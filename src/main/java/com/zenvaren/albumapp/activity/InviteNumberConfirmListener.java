/*
 * Confirm button of the invite-code dialog. It checks login first, then network. Only when both
 * pass does it copy the typed code to the activity, call tryJoinAlbum and show a verification
 * loading dialog.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.LoadingDialog;

class InviteNumberConfirmListener
  implements View.OnClickListener
{
  final InviteNumberClickListener clickListener;

  InviteNumberConfirmListener(InviteNumberClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onClick(View v)
  {
    if (!LoginManager.getInstance().isLoggedIn())
    {
      LoginManager.getInstance().startLogin(this.clickListener.activity);
    }
    else if (!AlbumApplication.getInstance().isNetworkAvailable())
    {
      AppUtil.showToast(this.clickListener.activity, this.clickListener.activity.getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
    }
    else
    {
      // The code has to be stored on the activity because JoinAlbumTask reads it from this field
      // rather than from the dialog.
      this.clickListener.activity.inviteCode = this.clickListener.activity.inviteCodeEdit.getText().toString();
      this.clickListener.activity.tryJoinAlbum();
      // The loading dialog is created only after tryJoinAlbum returns, and it gets a cancel
      // listener that does nothing.
      this.clickListener.activity.progressDialog = LoadingDialog.show(this.clickListener.activity, R.drawable.anim_update, "正在验证，请稍候...", true, true, new InviteNumberCancelListener(this));
      this.clickListener.activity.progressDialog.setCanceledOnTouchOutside(false);
    }
  }
}
