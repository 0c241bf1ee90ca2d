/*
 * Keeps each member's selected flag and the activity's selected count in step with checkbox
 * changes, then refreshes the title.
 */
package com.zenvaren.albumapp.invite;

import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

class MemberCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final InviteFriendsAlbumMemberActivity.MemberListAdapter adapter;

    MemberCheckedListener(InviteFriendsAlbumMemberActivity.MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {

        // Changes on a checkbox that is not shown on screen are ignored and leave both the item
        // and the count untouched.
        if (!checkbox.isShown()) {
            return;
        }
        // The tag holds a weak reference to the row's MemberItem; when there is no tag, the change
        // is ignored.
        WeakReference<InviteFriendsAlbumMemberActivity.MemberItem> reference =
                (WeakReference<InviteFriendsAlbumMemberActivity.MemberItem>) checkbox.getTag();
        if (reference == null) {
            return;
        }
        InviteFriendsAlbumMemberActivity.MemberItem item = reference.get();

        // If the item has been collected, the count below still changes.
        if (item != null) {
            item.selected = isChecked ? 1 : 0;
        }

        if (isChecked) {
            adapter.activity.selectedCount++;
        } else {
            adapter.activity.selectedCount--;
            // Clamped at zero, so an extra uncheck cannot make the count negative.
            if (adapter.activity.selectedCount < 0) {
                adapter.activity.selectedCount = 0;
            }
        }
        adapter.activity.updateTitle();
    }
}
