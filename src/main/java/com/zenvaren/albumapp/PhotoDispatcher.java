/*
 * Sends a changed photo to the helper that handles its kind: a normal photo goes to the data
 * store's updatePhoto, a video to the request helper's updateResource. A null photo does nothing,
 * a missing helper skips its step, and a photo reporting both kinds is sent to both.
 */
package com.zenvaren.albumapp;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.Photo;

public class PhotoDispatcher {

    public static void dispatch(Photo photoInfo) {
        if (photoInfo == null) {
            return;
        }
        if (photoInfo.isNormal()) {
            AlbumDataStore dataStore = UserCenterHelper.createLoader(AlbumApplication.getInstance());
            if (dataStore != null) {
                dataStore.updatePhoto(photoInfo, null);
            }
        }
        if (photoInfo.isVideo()) {
            AlbumApi requestHelper = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            if (requestHelper != null) {
                requestHelper.updateResource(photoInfo);
            }
        }
    }
}
