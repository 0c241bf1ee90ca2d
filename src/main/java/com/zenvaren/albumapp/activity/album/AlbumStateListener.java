/*
 * Share dialog callback. Cancelling clears PhotoActionHelper's static cache, and finishing does
 * nothing.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.extendui.ShareDialog2;

class AlbumStateListener implements ShareDialog2.ShareCallback {
    final PhotoActionHelper owner;

    AlbumStateListener(PhotoActionHelper helper) {
        owner = helper;
    }

    @Override
    public void onCancel() {
        PhotoActionHelper.clearCache();
    }

    @Override
    public void onFinish() {

    }
}
