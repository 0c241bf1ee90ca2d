package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.notify.AlbumRemoveHelper;

/**
 * Runs on its own thread and passes the activity's album id and the configured album list to
 * markMessagesReadAsync, tagged with the comment-update broadcast.
 */
class CommentUpdateTask implements Runnable {
    CommentUpdateTask(PhotoInfoUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    final PhotoInfoUpdateReceiver receiver;

    @Override
    public void run() {
        UserCenterHelper.defaultRequest();
        AlbumRemoveHelper.markMessagesReadAsync(receiver.activity.albumId, AlbumConfig.loadedCommentMsgTypes(), "broadcast_need_update_comment_msg");
    }
}
