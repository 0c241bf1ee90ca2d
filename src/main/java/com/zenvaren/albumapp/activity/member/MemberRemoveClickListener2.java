/*
 * Click handler on a row's remove control: reads the AlbumMember the adapter stored in the view's
 * tag and asks the adapter to delete it, ignoring views with no tag.
 */
package com.zenvaren.albumapp.activity.member;

import android.view.View;

import com.zenvaren.albumapp.model.AlbumMember;

class MemberRemoveClickListener2 implements View.OnClickListener {
    final MemberListAdapter adapter;

    MemberRemoveClickListener2(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AlbumMember item = (AlbumMember) v.getTag();
        if (item != null) {
            adapter.removeMember(item);
        }
    }
}
