/*
 * Routes a list row click to MemberListAdapter.onMemberClick with the row position; the adapter
 * decides whether that row holds a member.
 */
package com.zenvaren.albumapp.activity.member;

import android.view.View;
import android.widget.AdapterView;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final MemberListAdapter adapter;

    MemberItemClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        this.adapter.onMemberClick(pos);
    }
}
