/*
 * Listens on the local broadcast manager for upload results and bulk delete and modify events,
 * which UploadReceiver routes; upload results come back to onUploadResult. Status 0 is re-sent as
 * a delete-local-photo broadcast. Any other status except 1 turns the carried Photo into an
 * uploaded one stamped with the current user, inserts it into the matching open album source when
 * one exists, and re-sends it as an add-photo broadcast. registerReceivers must be called before
 * anything is received.
 */
package com.zenvaren.albumapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserStore;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.util.ArrayList;

public class UploadManager {

    private Context context;

    private static UploadManager instance;

    private BroadcastReceiver uploadReceiver = null;

    /**
     * getInstance builds the shared instance with the application as its context.
     */
    public UploadManager(Context context) {
        uploadReceiver = new UploadReceiver(this);
        this.context = context;
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager(AlbumApplication.getInstance());
        }
        return instance;
    }

    /**
     * 处理上传回调
     */
    final void onUploadResult(Intent intent) {
        // A missing status reads as 1 and is ignored like an explicit 1.
        int type = intent.getIntExtra("upload_photo_succeed", 1);
        if (type != 1) {
            String uuid = intent.getStringExtra("upload_photo_uuid");
            if (type == 0) {
                sendLocalBroadcast(intent, "com.delete.local.photo");
            } else {
                String id = intent.getStringExtra("upload_photo_id");
                String albumId = intent.getStringExtra("upload_album_id");
                // A null or empty uuid drops the result without any broadcast.
                if (uuid != null && !uuid.isEmpty()) {
                    Photo photo = (Photo) intent.getSerializableExtra("extra_photo_info");
                    if (photo != null) {
                        photo.setType(2);
                        photo.uid = id;
                        photo.albumId = albumId;

                        UserStore userStore = LoginManager.getInstance().getStore();
                        if (userStore != null) {
                            // Set only when a user store exists; otherwise these fields keep their
                            // values from the intent.
                            photo.displayName = userStore.getNickname();
                            photo.fileName = userStore.getQid();
                            photo.thumbnailPath = userStore.getAvatarUrl();
                        }

                        // Written back so the add-photo broadcast carries the updated photo.
                        intent.putExtra("extra_photo_info", photo);

                        RemoteAlbumSource source =
                                AlbumActivity.findPhotoDataSource(
                                        AlbumCache.getInstance().getAlbumId(albumId));
                        if(source != null) {
                            ArrayList<Photo> items = source.copyItems();
                            // The photo goes just before the last item: with 5 items pos is 4, and
                            // with none it is 0.
                            int pos = 0;
                            if(items.size() > 0) {
                                pos = items.size() -  1;
                            }
                            source.insertItem(pos, photo);
                            source.notifyListeners(items.size() - 1, 1);
                        } else {
                            LogUtil.verbose("RemoteAlbumSource", "RemoteAlbumSource == null");
                        }
                        sendLocalBroadcast(intent, "com.add.photo");
                    }
                }
            }
        }
    }

    /**
     * Sent through the application's local broadcast manager, so only receivers registered there
     * in this process get it.
     */
    private void sendLocalBroadcast(Intent intent, String action) {
        LocalBroadcastManager manager =
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance());

        // A copy, since the other receivers of the broadcast being handled share its intent.
        intent = new Intent(intent);
        intent.setAction(action);
        manager.sendBroadcast(intent);
    }

    /**
     * Must be called for the receiver to get any of the three actions.
     */
    public void registerReceivers() {
        LocalBroadcastManager manager =
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.uploading");
        intentFilter.addAction("msg_photo_operater_delete_inbluk_success");
        intentFilter.addAction("msg_photo_operater_modify_inbluk_success");

        manager.registerReceiver(uploadReceiver, intentFilter);
    }

}
