package com.zenvaren.albumapp.activity;

import android.view.View;

/**
 * Shares the invite code by QQ on click.
 */
class QqInviteClickListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   QqInviteClickListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.shareToQq();
   }
}
