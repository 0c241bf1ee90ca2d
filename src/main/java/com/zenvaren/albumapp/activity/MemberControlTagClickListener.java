/*
 * Click listener for member rows in AlbumMemberControlActivity that logs the name of the
 * MemberItem stored as the clicked view's tag.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.common.tools.LogUtil;

class MemberControlTagClickListener implements View.OnClickListener {
    final AlbumMemberControlActivity.MemberAdapter itemHolder;

    MemberControlTagClickListener(AlbumMemberControlActivity.MemberAdapter memberAdapter) {
        this.itemHolder = memberAdapter;
    }

    @Override
    public void onClick(View v) {
        // A tag of another type throws ClassCastException, which is swallowed so the click is
        // ignored; a null tag is skipped.
        try {
            AlbumMemberControlActivity.MemberItem item = (AlbumMemberControlActivity.MemberItem) v.getTag();
            if (item != null) {
                LogUtil.verbose("aaa", item.getName());
            }
        } catch (ClassCastException e) {
        }
    }
}
