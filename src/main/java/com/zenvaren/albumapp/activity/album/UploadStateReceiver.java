package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

    UploadStateReceiver(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (s != null)
            if (s.compareTo("com.album.upload_photo_start") == 0) {
                String s3 = intent.getStringExtra("album_uuid");
                if (s3.compareTo(activity.albumUuid) == 0) {
                    // 8 is View.GONE and 0 is View.VISIBLE: the progress bar takes the left
                    // button's place, starting at 0.
                    activity.setViewVisibility(activity.leftActionButton, 8);
                    activity.setViewVisibility(activity.uploadProgressBar, 0);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString2(R.string.upload_progress_pre_text), 0);
                }
            } else if (s.compareToIgnoreCase("com.album.upload_start") == 0) {
                String s2 = intent.getStringExtra("album_uuid");
                if (s2.compareTo(activity.albumUuid) == 0) {
                    activity.setViewVisibility(activity.leftActionButton, 8);
                    activity.setViewVisibility(activity.uploadProgressBar, 0);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString2(R.string.upload_progress_pre_text), 0);
                }
            } else if (s.compareToIgnoreCase("com.album.uploading_update_speed") == 0) {
                String s1 = intent.getStringExtra("album_uuid");
                // These progress branches compare against albumInfo.uuid, so albumInfo must be
                // non-null while uploads report progress.
                if (s1.compareTo(activity.albumInfo.url) == 0) {
                    if (activity.infoDialog != null && activity.infoDialog.isShowing()) {
                        activity.infoDialog.updateInfo(UploadManager.getInstance().getStatusText(activity.albumUuid));
                    }
                    // A missing upload_index shows as 0. The status popup is refreshed only while
                    // it is showing.
                    int j = intent.getIntExtra("upload_index", 0);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString2(R.string.upload_progress_pre_text2), j);
                }
            } else if (s.compareToIgnoreCase("com.delete.local.photo") == 0) {
                // Not filtered by album: every deleted photo uuid is passed on, and it is null
                // when the extra is missing.
                String s19 = intent.getStringExtra("upload_photo_uuid");
                activity.removePhotoByUuid(s19);
            } else if (s.compareToIgnoreCase("com.album.uploading_update_process") == 0) {
                String s18 = intent.getStringExtra("album_uuid");
                if (s18.compareTo(activity.albumInfo.url) == 0) {
                    int i = intent.getIntExtra("upload_index", 0);
                    activity.uploadProgressBar.setProgressText(AppUtil.getString2(R.string.upload_progress_pre_text2), i);
                }
            } else if (s.compareToIgnoreCase("com.album.prepare_update_process") == 0) {
                String s17 = intent.getStringExtra("album_uuid");
                if (s17.compareTo(activity.albumInfo.url) == 0) {
                    int k = intent.getIntExtra("upload_index", 0);
                    // The preparation phase uses the first prefix string; the upload phase
                    // (update_process) uses pre_text2.
                    activity.uploadProgressBar.setProgressText(AppUtil.getString2(R.string.upload_progress_pre_text), k);
                }
            } else if (s.compareToIgnoreCase("com.album.uploading") == 0) {
                String s16 = intent.getStringExtra("album_uuid");
                if (s16.compareTo(activity.albumInfo.url) == 0 && activity.infoDialog != null && activity.infoDialog.isShowing()) {
                    activity.infoDialog.updateInfo(UploadManager.getInstance().getStatusText(activity.albumUuid));
                }
            } else if (s.compareToIgnoreCase("com.album.uploadAlbumOK") == 0) {
                String s15 = intent.getStringExtra("album_uuid");
                if (activity.albumUuid.compareTo(s15) == 0) {
                    // The popup is closed and dropped so later progress broadcasts skip updating
                    // it.
                    if (activity.infoDialog != null) {
                        activity.infoDialog.dismiss();
                        activity.infoDialog = null;
                    }
                    // The album is re-read from AlbumCache so the data source sees the state after
                    // the upload.
                    activity.albumInfo = AlbumCache.getInstance().findAlbum(activity.albumInfo.url);
                    if (activity.photoDataSource != null) {
                        activity.photoDataSource.setListener(activity.albumInfo);
                    }
                    activity.setViewVisibility(activity.uploadProgressBar, 8);
                    // If photos are still local after the upload, the left button and the unsynced
                    // title icon stay. Otherwise the button is hidden and a toast is shown.
                    if (activity.hasLocalPhotos()) {
                        activity.setViewVisibility(activity.leftActionButton, 0);
                        int m = activity.titleAlpha;
                        int k1 = 0;
                        // A titleAlpha of 127 or more selects the _b icon and anything lower the
                        // plain one. The same 127 threshold picks the title icons across this
                        // page.
                        if (m >= 127) {
                            k1 = 1;
                        }
                        int l1 = 0;
                        if (k1 != 0) {
                            l1 = R.drawable.album_titlebar_unsync_b;
                        } else {
                            l1 = R.drawable.album_titlebar_unsync;
                        }
                        activity.setTitleIcon(l1);
                    } else {
                        activity.leftActionButton.setVisibility(8);
                        AppUtil.showToast(activity.getApplicationContext(), "\u7167\u7247\u53d1\u5e03\u6210\u529f",
                                Toast.LENGTH_LONG);
                    }
                }
            } else if (s.compareToIgnoreCase("com.album.uploadAlbumFaild") == 0) {
                String s14 = intent.getStringExtra("album_uuid");
                if (activity.albumUuid.compareTo(s14) == 0) {
                    // On failure the popup is closed, the left button replaces the progress bar
                    // again, and the unsynced icon is set by the same alpha rule.
                    if (activity.infoDialog != null) {
                        activity.infoDialog.dismiss();
                        activity.infoDialog = null;
                    }
                    activity.setViewVisibility(activity.leftActionButton, 0);
                    activity.setViewVisibility(activity.uploadProgressBar, 8);
                    int j1 = activity.titleAlpha;
                    int i2 = 0;
                    if (j1 >= 127) {
                        i2 = 1;
                    }
                    int iconId = 0;
                    if (i2 != 0) {
                        iconId = R.drawable.album_titlebar_unsync_b;
                    } else {
                        iconId = R.drawable.album_titlebar_unsync;
                    }
                    activity.setTitleIcon(iconId);
                    activity.leftActionButton.invalidate();
                }
            } else if (s.compareToIgnoreCase("com.album.modify.photo") == 0) {
                activity.loadLocalPhotos();
            } else if (s.compareToIgnoreCase("com.album.add.from.edit.broad") == 0) {

                // fromCreated defaults to false when the extra is missing. It is kept on the
                // activity and also passed straight to handleUploadDialog.
                activity.fromCreated = intent.getBooleanExtra("isFromCreated", false);
                activity.handleUploadDialog(true, activity.fromCreated);
            } else if (s.compareToIgnoreCase("com.album.add.photo") == 0) {
                String s13 = intent.getStringExtra("album_uuid");
                if (activity.albumUuid.compareTo(s13) == 0) {
                    // While this album is uploading, the progress bar stays and the left button is
                    // not brought back. Local photos are reloaded either way.
                    if (!UploadManager.getInstance().isUploading(activity.albumUuid)) {
                        activity.setViewVisibility(activity.leftActionButton, 0);
                        int l = activity.titleAlpha;
                        int l2 = 0;
                        if (l >= 127) {
                            l2 = 1;
                        }
                        int addIconId = 0;
                        if (l2 != 0) {
                            addIconId = R.drawable.album_titlebar_unsync_b;
                        } else {
                            addIconId = R.drawable.album_titlebar_unsync;
                        }
                        activity.setTitleIcon(addIconId);
                    }
                    activity.loadLocalPhotos();
                }
            } else if (s.compareToIgnoreCase("com.album.update.albumid") == 0) {
                String s12 = intent.getStringExtra("upload_album_id");
                String s13 = intent.getStringExtra("album_uuid");
                if (s13.compareTo(activity.albumUuid) == 0) {
                    // albumId is replaced, and becomes null if upload_album_id is missing. The
                    // share URL depends on it, so it is fetched again on a new thread.
                    activity.albumId = s12;
                    activity.albumInfo = AlbumCache.getInstance().findAlbum(activity.albumUuid);
                    if (activity.photoDataSource != null) {
                        activity.photoDataSource.setListener(activity.albumInfo);
                    }
                    (new Thread(new UpdatedShareUrlLoader(this))).start();
                }
            }
    }
}
