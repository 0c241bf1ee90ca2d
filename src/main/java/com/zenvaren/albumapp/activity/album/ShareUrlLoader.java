package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.MemberApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class ShareUrlLoader implements Runnable {
    final AlbumActivity activity;

    ShareUrlLoader(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void run() {
        MemberApi memberapi = UserCenterHelper.defaultRequest();
        if (memberapi != null) {
            activity.shareUrl = memberapi.shareAlbum(activity.albumId);
        }
    }
}
