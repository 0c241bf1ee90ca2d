/*
 * Routes the upload manager's local broadcasts: an upload result goes to onUploadResult, a bulk
 * delete adjusts the open album's data source and a bulk modify updates its items. Both bulk cases
 * do nothing when the photo list is missing or empty, the mapped album id is empty or no source is
 * found.
 */
package com.zenvaren.albumapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class UploadReceiver extends BroadcastReceiver {

    final UploadManager manager;

    UploadReceiver(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.compareToIgnoreCase("com.album.uploading") == 0) {
                manager.onUploadResult(intent);
            } else if (action.compareToIgnoreCase("msg_photo_operater_delete_inbluk_success") == 0) {
                ArrayList<Photo> photoInfos = (ArrayList<Photo>) intent.getSerializableExtra("photo_operater_key_photo_infos");
                if (photoInfos != null && photoInfos.size() > 0) {

                    // The first photo's album id stands for the whole list; it is mapped through
                    // AlbumCache here, and the result is mapped again for the source lookup.
                    String albumId = AlbumCache.getInstance().getAlbumId(photoInfos.get(0).albumId);

                    if (!TextUtils.isEmpty(albumId)) {
                        RemoteAlbumSource source = AlbumActivity.findPhotoDataSource(AlbumCache.getInstance().getAlbumId(albumId));
                        if (source != null) {
                            boolean sentBroadcast = false, isNotifyAll = false;
                            for (Photo photoItem : photoInfos) {
                                // A normal photo only lowers the album's size count and asks for a
                                // modify broadcast; any other photo is removed from the source and
                                // forces a full notify.
                                if (photoItem.isNormal()) {

                                    source.album.size--;

                                    sentBroadcast = true;
                                } else {

                                    source.removeItem(photoItem);

                                    isNotifyAll = true;
                                }
                            }
                            if (isNotifyAll) {
                                // Sent once after the loop, with -1 and -1, however many items
                                // were removed.
                                source.notifyListeners(-1, -1);
                            }

                            if (sentBroadcast) {

                                // The broadcast carries no extras; receivers learn only that
                                // something changed.
                                Intent msgIntent = new Intent("com.album.modify.photo");
                                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(msgIntent);
                            }
                        }
                    }
                }
            } else if (action.compareToIgnoreCase("msg_photo_operater_modify_inbluk_success") == 0) {
                ArrayList<Photo> photoInfoList = (ArrayList<Photo>) intent.getSerializableExtra("photo_operater_key_photo_infos");
                if (photoInfoList != null && photoInfoList.size() > 0) {

                    String albumId = AlbumCache.getInstance().getAlbumId(photoInfoList.get(0).albumId);

                    if (!TextUtils.isEmpty(albumId)) {
                        RemoteAlbumSource source = AlbumActivity.findPhotoDataSource(AlbumCache.getInstance().getAlbumId(albumId));
                        if(source != null) {

                            // Each photo is updated in turn, then the source refreshes once.
                            for(int i = 0; i < photoInfoList.size(); i++) {
                                source.updateItem(photoInfoList.get(i));
                            }
                            source.refresh();
                        }
                    }
                }
            }
        }
    }
}
