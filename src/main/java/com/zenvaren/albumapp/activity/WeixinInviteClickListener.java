package com.zenvaren.albumapp.activity;

import android.view.View;

/**
 * Shares the invite code by WeChat on click.
 */
class WeixinInviteClickListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   WeixinInviteClickListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.shareToWeixin();
   }
}
