/*
 * Lets screens start album uploads and follow them. startUpload records the album as uploading and
 * passes its uuid to AsyncUploadingService, while register subscribes one receiver to the
 * service's local broadcasts and keeps one listener. Status text is read straight from the service
 * and gets suffix appended. showNotification keeps a single notification task whose title and
 * progress change on each call. The singleton is created on first use and shared by all callers.
 */
package com.zenvaren.albumapp.fileupload;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.cache3.NotificationTaskManager;

import java.util.HashMap;

public class UploadManager {
    private enum UploadStatus {
        PreUpload,
        Uploading,
        UploadFaild,
        UploadSuccess
    }
    private static String uploadCountKey = "upload_count";
    private static String uploadSpeedKey = "upload_speed";
    private static String uploadIndexKey = "upload_index";
    private static String statusBarClickActionKey = "status_bar_click_action";
    private static UploadManager instance = null;

    public PopupWindow popupWindow;

    UploadListener listener = null;
    String suffix = "";
    /**
     * startUpload marks an album Uploading, and isUploading treats an album with no entry as not
     * uploading.
     */
    HashMap<String, UploadStatus> uploadStatuses = new HashMap<String, UploadStatus>();

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void showNotification(int progress, String title) {
        NotificationTaskManager manager = NotificationTaskManager.getInstance();
        // The task is started once for its id and then reused, so later calls only change its
        // title and progress.
        if (!manager.hasTask("ablumnotify")) {
            manager.startTask(AlbumApplication.getInstance(),"ablumnotify", "正在发布...", R.drawable.ic_launcher, 1000);
        }
        manager.updateTitle("ablumnotify", title);
        manager.updateProgress("ablumnotify", progress);
    }

    private BroadcastReceiver receiver = new UploadBroadcastReceiver(this);

    /**
     * The action names must match the ones the service sends exactly, including
     * "uploadAlbumFaild". Each call replaces the listener. The receiver is dropped first, so
     * repeated calls leave one registration.
     */
    public void register(UploadListener listener) {
        this.listener = listener;

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.album.upload_photo_start");
        filter.addAction("com.album.upload_start");
        filter.addAction("com.album.uploading_update_speed");
        filter.addAction("com.album.uploading_update_process");
        filter.addAction("com.album.uploading");
        filter.addAction("com.album.uploadOK");
        filter.addAction("com.album.uploadAlbumOK");
        filter.addAction("com.album.uploadAlbumFaild");
        filter.addAction("com.album.update.albumid");
        filter.addAction("com.album.prepare_start");
        filter.addAction("com.album.prepare_update_process");

        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, filter);
    }

    /**
     * Drops the listener if it is still the given one. The receiver stays, so upload statuses
     * keep updating.
     */
    public void unregister(UploadListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startUpload(String uuid, int uploadModel) {
        // The status is recorded before the service starts, so isUploading returns true for this
        // album at once.
        uploadStatuses.put(uuid, UploadStatus.Uploading);
        Intent intent = new Intent();
        intent.putExtra("album_uuid", uuid);
        // Always 0, so the service queues the whole album. uploadModel is passed as the upload
        // model: 0 follows settings, 1 never compresses, any other value always compresses.
        intent.putExtra(AsyncUploadingService.uploadAllKey, 0);
        intent.putExtra("album_upload_model", uploadModel);
        intent.setClass(AlbumApplication.getInstance(), AsyncUploadingService.class);
        AlbumApplication.getInstance().startService(intent);
    }

    public boolean isUploading(String uuid) {
        UploadStatus exist = uploadStatuses.get(uuid);
        return exist != null ? exist == UploadStatus.Uploading : false;
    }

    public String getStatusText(String uuid) {
        // Before any upload has run, getInstance returns a fresh service object with an empty
        // current album, so any non-empty uuid gets empty text and no suffix.
        String text = AsyncUploadingService.getInstance().getProgressText(uuid);
        return (TextUtils.isEmpty(text) ? "" : (text + suffix));
    }
}
