/*
 * Fetches the current album's share URL from the default AlbumApi into activity.shareUrl. It has
 * the same body as ShareUrlLoader and is also used as a Runnable.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class ShareUrlReloader implements Runnable {
    final AlbumActivity activity;

    ShareUrlReloader(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void run() {
        AlbumApi memberapi = UserCenterHelper.defaultRequest();
        // With no API instance, shareUrl is left as it was.
        if (memberapi != null) {
            activity.shareUrl = memberapi.shareAlbum(activity.albumId);
        }
    }
}
