/*
 * Rewrites an album's visible member-count text after a member is deleted, formatting the list
 * entry's height field with member_count_format. Nothing happens if the album has no item tag on
 * screen or if no list entry has its url.
 */
package com.zenvaren.albumapp.activity.fragment;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.member.MemberDeleteNotifier;

class MemberCountListener implements MemberDeleteNotifier.MemberDeleteListener {
    final AlbumFragment fragment;

    MemberCountListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMemberDeleted(String album, String member_id) {
        AlbumFragment.AlbumItemTag itemTag = fragment.findItemTag(album);
        if (itemTag != null) {
            for (int i = 0; i < fragment.albumList.size(); i++) {
                if (fragment.albumList.get(i).url.compareTo(album) == 0) {
                    // The count comes from the list entry as it stands; this listener does not
                    // lower it, so the entry must already hold the new count when this runs.
                    itemTag.memberCountText.setText(String.format(fragment.getResources().getString(R.string.member_count_format), fragment.albumList.get(i).height));
                    break;
                }
            }
        }
    }
}
