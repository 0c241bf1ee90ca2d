package com.zenvaren.albumapp.activity.album;

import android.app.Activity;

import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

/**
 * Holds a photo, an activity and an optional callback, and shows a two-button prompt asking the
 * user to publish a single photo that others cannot yet see.
 */
public class PublishDialog {
    Photo photoInfo;
    Activity activity;
    PublishCallback callback;

    public PublishDialog(Activity activity, Photo photoInfo, PublishCallback callback) {
        this.photoInfo = photoInfo;
        this.activity = activity;
        this.callback = callback;
    }

    public void showPublishDialog() {
        // The second button gets no listener; the first goes to PublishDialogOkListener, which
        // reads this object's photo, activity and callback.
        AppUtil.showDialog(activity,
                "发布单张照片",
                "此照片尚未发布，其他成员看不到，无法评论和点赞。",
                "立即发布",
                "稍后再说",
                null,
                new PublishDialogOkListener(this));
    }

    /**
     * Called before the upload broadcast when the user confirms while logged in.
     */
    public interface PublishCallback {
        void onPublish();
    }
}
