/*
 * Connects the share picker's ShareListener events to ShareImgsActivity. A chosen album goes to
 * shareToAlbum. onCancel, which ShareAlbumClickListener sends for the placeholder entry, calls
 * showCreateAlbumDialog.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

class ShareImgsCallback implements ShareImgsActivity.ShareListener {
    final ShareImgsActivity activity;

    ShareImgsCallback(ShareImgsActivity shareImgsActivity) {
        this.activity = shareImgsActivity;
    }

    // implements com.zenvaren.albumapp.activity.ShareImgsActivity$ShareListener
    public void onAlbumSelected(PhotoInfo album) {
        this.activity.shareToAlbum(album);
    }

    // implements com.zenvaren.albumapp.activity.ShareImgsActivity$ShareListener
    public void onCancel() {
        this.activity.showCreateAlbumDialog();
    }
}
