/*
 * Click listener that finishes the owning InviteFriendsActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class InviteFinishListener implements View.OnClickListener {
   final InviteFriendsActivity activity;

   InviteFinishListener(InviteFriendsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}
