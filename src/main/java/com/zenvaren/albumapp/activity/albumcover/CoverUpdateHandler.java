/*
 * Turns the worker threads' result messages into UI and data updates for AlbumClipPhotoActivity on
 * the main thread, acting after the default dispatch. On failure it resets the confirm button,
 * loading layout, idle flag and upload thread so the user can retry. A cover change with a
 * non-empty path re-reads the album, stores the new cover and blurred paths on it, deletes older
 * cached covers, broadcasts the change in-process and finishes with RESULT_OK.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.util.AppUtil;

class CoverUpdateHandler extends Handler {

    CoverUpdateHandler(AlbumClipPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == AlbumClipPhotoActivity.msgUpdateSuccess) {
            AppUtil.showToast(activity, "修改相册封面成功", Toast.LENGTH_SHORT);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (msg.what == AlbumClipPhotoActivity.msgUpdateFailed) {
            AppUtil.showToast(activity, "修改相册封面失败", Toast.LENGTH_SHORT);
            activity.nextStepText.setText("确定");
            activity.nextStepText.setEnabled(true);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.idle = true;
            activity.uploadThread = null;
        } else if (msg.what == AlbumClipPhotoActivity.msgCoverChanged) {
            AppUtil.showToast(activity, "新封面更换成功", Toast.LENGTH_SHORT);
            Bundle bundle = msg.getData();
            String coverUrl = (String) bundle.getCharSequence("newcoverurl");
            // With an empty path only the toast is shown, and the screen stays open.
            if (!TextUtils.isEmpty(coverUrl)) {
                String blurCoverUrl = (String) bundle.getCharSequence("newblurcoverurl");

                if (activity.album != null && !TextUtils.isEmpty(coverUrl)) {
                    AlbumDataStore loader = UserCenterHelper.createLoader(activity);
                    // The album is read again before editing; fallbackUrl takes the local cover
                    // path and note takes the blurred copy's path.
                    activity.album = loader.queryAlbumById(activity.albumId, (PhotoCallbacks.PhotoSelectCallback) null);
                    activity.album.fallbackUrl = coverUrl;
                    activity.album.note = blurCoverUrl;
                    loader.updateAlbum(activity.album, (PhotoCallbacks) null);
                }

                //如果存在其他的历史覆盖，需要全部删除
                activity.deleteOldCovers(CoverFileCache.getCacheDirectory(), activity.uuid, coverUrl.substring(coverUrl.length() - 20));

                if (!TextUtils.isEmpty(coverUrl)) {
                    Intent intent = new Intent();
                    intent.setAction("com.album.cover.update.ok");
                    intent.putExtra("uuid", activity.uuid);
                    // The receivers show and keep coverurl as an image URL; the blurred cover stays a path.
                    intent.putExtra("coverurl", "file://" + coverUrl);
                    intent.putExtra("coverblururl", blurCoverUrl);
                    // LocalBroadcastManager delivers only to receivers inside this app's process.
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                }

                activity.uploadThread = null;
                // RESULT_OK also makes AlbumSelectCoversActivity close when it started this
                // screen.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    final AlbumClipPhotoActivity activity;
}
