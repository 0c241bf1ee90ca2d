/*
 * Handles the invite-link option on the join-album screen. It records a statistics event, then
 * shows a notice dialog whose title, description and button text come from string resources. The
 * dialog's button only dismisses it, through InviteLinkDialogListener.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class InviteLinkClickListener
  implements View.OnClickListener
{
  final JoinAlbumMethodsActivity activity;

  InviteLinkClickListener(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    // The event is recorded before the dialog opens, so every tap is counted.
    QHStatAgent.onEvent(this.activity.getBaseContext(), "ClickInviteLinkOnJoinAlbumPage");
    String title = this.activity.getString(R.string.click_link_info_faild_title);
    String desc = this.activity.getString(R.string.click_link_info_faild_desc);
    String buttonText = this.activity.getString(R.string.click_link_info_faild_btn_text);
    AppUtil.showDialog(this.activity, title, desc, buttonText, null, null, new InviteLinkDialogListener(this));
  }
}
