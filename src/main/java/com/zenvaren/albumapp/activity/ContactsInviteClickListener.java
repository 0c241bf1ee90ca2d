package com.zenvaren.albumapp.activity;

import android.view.View;

/**
 * Sends the invite code by SMS on click; the user picks the contact in the SMS app.
 */
class ContactsInviteClickListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   ContactsInviteClickListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.shareBySms();
   }
}
