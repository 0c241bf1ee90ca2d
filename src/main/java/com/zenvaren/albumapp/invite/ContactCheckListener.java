/*
 * Keeps each contact row's selected flag and the activity's running selection count in step with
 * that row's check box, then refreshes the activity title.
 */
package com.zenvaren.albumapp.invite;

import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

    InviteFriendsContactsActivity.ContactsAdapter adapter;

    ContactCheckListener(InviteFriendsContactsActivity.ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row's item sits in the button's tag behind a weak reference; a button with no tag
        // changes neither the flag, the count nor the title.
        WeakReference<InviteFriendsContactsActivity.ContactItem> reference =
                (WeakReference<InviteFriendsContactsActivity.ContactItem>) buttonView.getTag();
        if (reference != null) {
            InviteFriendsContactsActivity.ContactItem item = reference.get();
            if (item != null) {
                item.selected = isChecked ? 1 : 0;
            }

            // The count moves even when the item has already been collected, and unchecking clamps
            // it at zero: a count of 1 unchecked twice goes to 0, then -1, which is reset to 0.
            if (isChecked) {
                adapter.activity.selectedCount++;
            } else {
                adapter.activity.selectedCount--;
                if (adapter.activity.selectedCount < 0) {
                    adapter.activity.selectedCount = 0;
                }
            }

            adapter.activity.updateTitle();
        }
    }
}
