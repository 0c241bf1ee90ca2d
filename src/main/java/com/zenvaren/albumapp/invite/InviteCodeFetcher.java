/*
 * Runs on the thread that fetchInviteCode starts. It asks the API for the album's invite code and
 * writes the result into the fragment's inviteCodeInfo.
 */
package com.zenvaren.albumapp.invite;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class InviteCodeFetcher implements Runnable {

    final InviteFragment fragment;
    AlbumApi inviteStore;

    InviteCodeFetcher(InviteFragment fragment) {
        this.fragment = fragment;
        // The request object is made when the fetcher is built, on the caller's thread; if it is
        // null, run does nothing.
        this.inviteStore = UserCenterHelper.createRequest(AlbumApplication.getInstance());
    }

    @Override
    public void run() {
        if (inviteStore == null) return;

        StringBuffer sb = new StringBuffer("获取邀请码失败");
        fragment.inviteCodeInfo = inviteStore.getInviteCode(fragment.albumInfo.id, sb);
    }
}
