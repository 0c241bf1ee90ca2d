/*
 * Runnable that asks the default AlbumApi to share the activity's album by its id and stores the
 * returned link in the activity's shareUrl field.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class AlbumInfoLoader implements Runnable {
    final AlbumActivity activity;

    AlbumInfoLoader(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    public void run() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        // With no API available the run ends at once and shareUrl keeps its previous value.
        if (api != null) {
            String shareUrl = api.shareAlbum(activity.albumId);
            activity.shareUrl = shareUrl;
        }
    }
}
