/*
 * Routes upload broadcasts to the UploadManager and its listener by matching the intent action
 * against fixed strings. Photo-upload start forwards the same intent to AsyncUploadingService, and
 * album-upload start calls startUpload and records a stat event. Speed and progress actions
 * refresh the manager's notification. Album finish and failure actions remove the album's status
 * entry and report the outcome. The first two actions are compared case-sensitively, the rest
 * ignoring case, and an unmatched action does nothing.
 */
package com.zenvaren.albumapp.fileupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.cache3.NotificationTaskManager;

class UploadBroadcastReceiver extends BroadcastReceiver {
	final UploadManager uploadManager;

	UploadBroadcastReceiver(UploadManager uploadManager) {
		this.uploadManager = uploadManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String albumUuid;
		int uploadIndex;
		// Later branches call getAction again and depend on this early return for a null action.
		if (action == null) return;
		if (action.compareTo("com.album.upload_photo_start") == 0) {
			albumUuid = intent.getStringExtra("album_uuid");
			// The received intent is reused, so the service gets all its original extras plus the
			// upload-all value 2.
			intent.putExtra(AsyncUploadingService.uploadAllKey, 2);
			intent.setClass(AlbumApplication.getInstance(),
					AsyncUploadingService.class);
			AlbumApplication.getInstance().startService(intent);
			if (uploadManager.listener != null) {
				uploadManager.listener.onPhotoUploadStart(albumUuid);
			}
		} else if (action.compareTo("com.album.upload_start") == 0) {
			albumUuid = intent.getStringExtra("album_uuid");
			int uploadMode = intent.getIntExtra("album_upload_model", 0);
			// The upload mode defaults to 0 when the extra is absent.
			uploadManager.startUpload(albumUuid, uploadMode);
			if (uploadManager.listener != null) {
				uploadManager.listener.onUploadStart(albumUuid);
			}
			QHStatAgent.onEvent(context, "CreateAnAlbumSuccess");
		} else if (action
				.compareToIgnoreCase("com.album.uploading_update_speed") == 0) {
			intent.getStringExtra("album_uuid");
			uploadIndex = intent.getIntExtra("upload_index", 0);
			// The speed string is stored as the manager's suffix before the notification is
			// refreshed; the uploadOK branch resets it to an empty string.
			uploadManager.suffix = intent.getStringExtra("upload_speed");
			uploadManager.showNotification(uploadIndex, "正在发布...");
		} else if (action
				.compareToIgnoreCase("com.album.uploading_update_process") == 0) {
			uploadIndex = intent.getIntExtra("upload_index", 0);
			uploadManager.showNotification(uploadIndex, "正在发布...");
		} else if (action.compareToIgnoreCase("com.album.uploading") == 0) {
			albumUuid = intent.getStringExtra("album_uuid");
		} else if (action.compareToIgnoreCase("com.album.uploadOK") == 0) {
			uploadManager.suffix = "";
			// Cancels the notification task by its fixed name.
			NotificationTaskManager.getInstance().cancelTask("ablumnotify");
		} else if (action
				.compareToIgnoreCase("com.album.uploadAlbumOK") == 0) {
			albumUuid = intent.getStringExtra("album_uuid");
			// The status entry is removed whether or not a listener is set; the success branch
			// passes the serialized remote album info, and the failure branch below passes null.
			uploadManager.uploadStatuses.remove(albumUuid);
			if (uploadManager.listener != null) {
				PhotoInfoCatalog.PhotoInfo photoInfo = (PhotoInfoCatalog.PhotoInfo) intent
						.getSerializableExtra("remote_album_info");
				uploadManager.listener.onAlbumUploaded(albumUuid, photoInfo,
						true);
			}
		} else if (action
				.compareToIgnoreCase("com.album.uploadAlbumFaild") == 0) {
			albumUuid = intent.getStringExtra("album_uuid");
			uploadManager.uploadStatuses.remove(albumUuid);
			if (uploadManager.listener != null) {
				uploadManager.listener.onAlbumUploaded(albumUuid, null, false);
			}
		} else if (intent.getAction().compareToIgnoreCase(
				"com.album.update.albumid") == 0) {
			if (uploadManager.listener != null) {
				String albumId = intent.getStringExtra("upload_album_id");
				albumUuid = intent.getStringExtra("album_uuid");
				uploadManager.listener.onAlbumIdUpdated(albumUuid, albumId);
			}
		} else if (intent.getAction().compareToIgnoreCase(
				"com.album.prepare_start") == 0) {
			// Preparation start shows index 0 with the preparing text; preparation progress uses
			// upload_index, which defaults to 0.
			uploadManager.showNotification(0, "正在准备发布...");
		} else if (intent.getAction().compareToIgnoreCase(
				"com.album.prepare_update_process") == 0) {
			uploadIndex = intent.getIntExtra("upload_index", 0);
			uploadManager.showNotification(uploadIndex, "正在准备发布...");
		}
	}

}
