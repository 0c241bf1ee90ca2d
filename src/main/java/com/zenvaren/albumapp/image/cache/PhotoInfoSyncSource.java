/*
 * Loads an album's photo list through the API request from UserCenterHelper. The same syncLog
 * buffer is passed to each fetch. onClear marks a pending reset under the object's monitor, and
 * the next fetch swaps in a fresh buffer before asking for more.
 */
package com.zenvaren.albumapp.image.cache;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

/**
 * Fetches photos of the album with id album.id, 30 per request. The start and count arguments are not
 * passed on.
 */
public class PhotoInfoSyncSource extends RemoteAlbumSource.RemoteAlbumLoader {
    private boolean pendingReset = false;
    private StringBuffer syncLog = new StringBuffer("");

    public PhotoInfoSyncSource(PhotoInfoCatalog.PhotoInfo photoInfo, boolean searchMode) {
        this.album = photoInfo;
    }

    private ArrayList<Photo> loadPhotoInfos(int start, int count) {
        ArrayList<Photo> resourceList = null;
        AlbumApi request = UserCenterHelper.createRequest(AlbumApplication.getInstance());
        // Without a request object no fetch is made and null is returned, which ends loading in
        // RemoteAlbumSource.getItems.
        if (request != null) {

            synchronized (this) {
                if (this.pendingReset) {
                    this.syncLog = new StringBuffer("");
                    this.pendingReset = false;
                }
            }
            try {
                resourceList = request.getResourceList(this.album.id, 30, this.syncLog);
            } catch (Exception e) {
                DataLog.logDebug("PhotoInfoSyncLoader error:" + e.toString());
            }
        }

        return resourceList;
    }

    @Override
    public ArrayList<Photo> loadRange(int start, int count) {
        return loadPhotoInfos(start, count);
    }

    @Override
    public synchronized void onClear() {
        this.pendingReset = true;
        super.onClear();
    }
}
