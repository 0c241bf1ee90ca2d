/*
 * Looks up the album behind the activity's scanned join URL and reports the result to the
 * activity's handler. On success it stores the album id in szId and sends message 1 carrying the
 * album info. When the search returns null it sends message 3. If no API object is available,
 * nothing is sent.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.api.UserCenterHelper;

class LoadAlbumInfoRunnable implements Runnable {
    final ActivityScanAlbumInfo activity;

    LoadAlbumInfoRunnable(ActivityScanAlbumInfo activityScanAlbumInfo) {
        this.activity = activityScanAlbumInfo;
    }

    // implements java.lang.Runnable
    public void run() {
        AlbumApi albumApi = UserCenterHelper.emptyRequest();
        if (albumApi != null) {
            PhotoInfo photoInfo = albumApi.searchAlbum(this.activity.joinUrl, (StringBuilder) null);
            if (photoInfo != null) {
                activity.szId = photoInfo.id;
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, photoInfo));
            } else
                this.activity.handler.sendEmptyMessage(3);
        }
    }
}
