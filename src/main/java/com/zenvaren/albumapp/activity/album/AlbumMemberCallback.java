/*
 * Member-list listener that keeps the owning AlbumActivity in a final field set once at
 * construction.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.activity.member.MemberList;

class AlbumMemberCallback implements MemberList.MemberListListener {
    final AlbumActivity activity;

    AlbumMemberCallback(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

}
