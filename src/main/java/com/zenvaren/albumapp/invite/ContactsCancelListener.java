/*
 * Closes the contacts screen when clicked, without sending any invite.
 */
package com.zenvaren.albumapp.invite;

import android.view.View;

class ContactsCancelListener implements View.OnClickListener {
    InviteFriendsContactsActivity activity;

    ContactsCancelListener(InviteFriendsContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
