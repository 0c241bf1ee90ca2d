/*
 * Sends one SMS carrying the activity's url to every phone of each selected contact, then closes
 * the screen.
 */
package com.zenvaren.albumapp.invite;

import android.view.View;

class ContactsConfirmListener implements View.OnClickListener {

    InviteFriendsContactsActivity activity;

    ContactsConfirmListener(InviteFriendsContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each number is followed by a semicolon, so two numbers give "a;b;"; with no selected
        // contact, or none with phones, the string stays empty.
        String recipients = "";

        for (InviteFriendsContactsActivity.ContactItem item : activity.contacts) {
            if (item.phones != null && item.selected != 0) {
                for (int i = 0; i < item.phones.size(); i++) {
                    recipients = recipients + item.phones.get(i) + ";";
                }
            }
        }

        activity.sendSms(recipients, activity.url);
        activity.finish();
    }
}
