/*
 * Drives the album page's upload UI from upload broadcasts. Most branches first check that the
 * album_uuid extra belongs to this page. The start actions and the finish, fail, add and id-update
 * actions compare it with activity.albumUuid, while progress actions compare it with
 * activity.albumInfo.url. Start shows the progress bar in place of the left action button, and
 * progress updates its text and index and any open infoDialog. Success or failure restores the
 * button with an unsync title icon. Other actions reload local photos, open the upload dialog or
 * adopt a new album id.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.fileupload.UploadManager;
import com.zenvaren.albumapp.util.AppUtil;

/**
 * 专辑页面的UI动作处理
 *
 */
class UploadStateReceiver extends BroadcastReceiver {
    final AlbumActivity activity;

    UploadStateReceiver(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is ignored; only this first action is matched case-sensitively, and every
        // later one ignores case.
        if (action != null)
            if (action.compareTo("com.album.upload_photo_start") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                if (albumUuid.compareTo(activity.albumUuid) == 0) {
                    // The progress bar takes the left button's place, starting at 0.
                    activity.setViewVisibility(activity.leftActionButton, View.GONE);
                    activity.setViewVisibility(activity.uploadProgressBar, View.VISIBLE);
                    // setProgressText takes a label and a photo index; starting shows the pre_text
                    // label with index 0.
                    activity.uploadProgressBar.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text), 0);
                }
            } else if (action.compareToIgnoreCase("com.album.upload_start") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                // Same UI as upload_photo_start; LoginStateReceiver sends this action after a
                // login so the page shows upload progress.
                if (albumUuid.compareTo(activity.albumUuid) == 0) {
                    activity.setViewVisibility(activity.leftActionButton, View.GONE);
                    activity.setViewVisibility(activity.uploadProgressBar, View.VISIBLE);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text), 0);
                }
            } else if (action.compareToIgnoreCase("com.album.uploading_update_speed") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                // Progress actions match against albumInfo.url rather than albumUuid.
                if (albumUuid.compareTo(activity.albumInfo.url) == 0) {
                    // Speed updates also refresh the status text of the popup
                    // UploadingInfoClickListener opens, but only while it is showing.
                    if (activity.infoDialog != null && activity.infoDialog.isShowing()) {
                        activity.infoDialog.updateInfo(UploadManager.getInstance().getStatusText(activity.albumUuid));
                    }
                    // A missing upload_index counts as 0.
                    int uploadIndex = intent.getIntExtra("upload_index", 0);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text2), uploadIndex);
                }
            } else if (action.compareToIgnoreCase("com.delete.local.photo") == 0) {
                // Removes the photo by uuid with no album check, so any album's delete broadcast
                // reaches the page.
                String photoUuid = intent.getStringExtra("upload_photo_uuid");
                activity.removePhotoByUuid(photoUuid);
            } else if (action.compareToIgnoreCase("com.album.uploading_update_process") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                if (albumUuid.compareTo(activity.albumInfo.url) == 0) {
                    int uploadIndex = intent.getIntExtra("upload_index", 0);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text2), uploadIndex);
                }
            } else if (action.compareToIgnoreCase("com.album.prepare_update_process") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                if (albumUuid.compareTo(activity.albumInfo.url) == 0) {
                    int uploadIndex = intent.getIntExtra("upload_index", 0);
                    // Preparing uses the pre_text label, while uploading uses pre_text2, with the
                    // same index.
                    activity.uploadProgressBar.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text), uploadIndex);
                }
            } else if (action.compareToIgnoreCase("com.album.uploading") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                // This action only refreshes an open info popup; the progress bar is left as it
                // is.
                if (albumUuid.compareTo(activity.albumInfo.url) == 0 && activity.infoDialog != null && activity.infoDialog.isShowing()) {
                    activity.infoDialog.updateInfo(UploadManager.getInstance().getStatusText(activity.albumUuid));
                }
            } else if (action.compareToIgnoreCase("com.album.uploadAlbumOK") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                if (activity.albumUuid.compareTo(albumUuid) == 0) {
                    // The popup is dismissed and nulled so later progress broadcasts skip it.
                    if (activity.infoDialog != null) {
                        activity.infoDialog.dismiss();
                        activity.infoDialog = null;
                    }
                    // After upload the cached album is looked up again by its url and passed to
                    // the photo data source, so the grid uses the synced data.
                    activity.albumInfo = AlbumCache.getInstance().findAlbum(activity.albumInfo.url);
                    if (activity.photoDataSource != null) {
                        activity.photoDataSource.setAlbum(activity.albumInfo);
                    }
                    activity.setViewVisibility(activity.uploadProgressBar, View.GONE);
                    // If local photos are still unsent, the left button comes back with the unsync
                    // icon; otherwise it is hidden and a long toast is shown.
                    if (activity.hasLocalPhotos()) {
                        activity.setViewVisibility(activity.leftActionButton, View.VISIBLE);
                        int opaqueTitle = 0;
                        // Example: titleAlpha 127 or more picks album_titlebar_unsync_b, and below
                        // 127 picks album_titlebar_unsync.
                        if (activity.titleAlpha >= 127) {
                            opaqueTitle = 1;
                        }
                        int iconId = 0;
                        if (opaqueTitle != 0) {
                            iconId = R.drawable.album_titlebar_unsync_b;
                        } else {
                            iconId = R.drawable.album_titlebar_unsync;
                        }
                        activity.setTitleIcon(iconId);
                    } else {
                        activity.leftActionButton.setVisibility(View.GONE);
                        AppUtil.showToast(activity.getApplicationContext(), "\u7167\u7247\u53d1\u5e03\u6210\u529f",
                                Toast.LENGTH_LONG);
                    }
                }
            } else if (action.compareToIgnoreCase("com.album.uploadAlbumFaild") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                if (activity.albumUuid.compareTo(albumUuid) == 0) {
                    if (activity.infoDialog != null) {
                        activity.infoDialog.dismiss();
                        activity.infoDialog = null;
                    }
                    // Failure always restores the left button and unsync icon, unlike success,
                    // which checks for remaining local photos.
                    activity.setViewVisibility(activity.leftActionButton, View.VISIBLE);
                    activity.setViewVisibility(activity.uploadProgressBar, View.GONE);
                    int opaqueTitle = 0;
                    if (activity.titleAlpha >= 127) {
                        opaqueTitle = 1;
                    }
                    int iconId = 0;
                    if (opaqueTitle != 0) {
                        iconId = R.drawable.album_titlebar_unsync_b;
                    } else {
                        iconId = R.drawable.album_titlebar_unsync;
                    }
                    activity.setTitleIcon(iconId);
                    // Forces the restored button to redraw at once.
                    activity.leftActionButton.invalidate();
                }
            } else if (action.compareToIgnoreCase("com.album.modify.photo") == 0) {
                activity.loadLocalPhotos();
            } else if (action.compareToIgnoreCase("com.album.add.from.edit.broad") == 0) {

                // The flag is stored on the activity and also passed on, so the upload dialog
                // knows whether photos came from a newly created album.
                activity.fromCreated = intent.getBooleanExtra("isFromCreated", false);
                activity.handleUploadDialog(true, activity.fromCreated);
            } else if (action.compareToIgnoreCase("com.album.add.photo") == 0) {
                String albumUuid = intent.getStringExtra("album_uuid");
                if (activity.albumUuid.compareTo(albumUuid) == 0) {
                    // During an upload the progress bar keeps the button's place, so the button
                    // and icon only come back when no upload is running; the local photo list is
                    // reloaded either way.
                    if (!UploadManager.getInstance().isUploading(activity.albumUuid)) {
                        activity.setViewVisibility(activity.leftActionButton, View.VISIBLE);
                        int opaqueTitle = 0;
                        if (activity.titleAlpha >= 127) {
                            opaqueTitle = 1;
                        }
                        int addIconId = 0;
                        if (opaqueTitle != 0) {
                            addIconId = R.drawable.album_titlebar_unsync_b;
                        } else {
                            addIconId = R.drawable.album_titlebar_unsync;
                        }
                        activity.setTitleIcon(addIconId);
                    }
                    activity.loadLocalPhotos();
                }
            } else if (action.compareToIgnoreCase("com.album.update.albumid") == 0) {
                // Sent when an album gets an id from the upload; only the page with the matching
                // uuid adopts it.
                String newAlbumId = intent.getStringExtra("upload_album_id");
                String albumUuid = intent.getStringExtra("album_uuid");
                if (albumUuid.compareTo(activity.albumUuid) == 0) {
                    // albumId is set before the share URL thread starts because
                    // UpdatedShareUrlLoader reads it when it runs; albumInfo is then looked up by
                    // uuid and passed to the data source.
                    activity.albumId = newAlbumId;
                    activity.albumInfo = AlbumCache.getInstance().findAlbum(activity.albumUuid);
                    if (activity.photoDataSource != null) {
                        activity.photoDataSource.setAlbum(activity.albumInfo);
                    }
                    (new Thread(new UpdatedShareUrlLoader(this))).start();
                }
            }
    }
}
