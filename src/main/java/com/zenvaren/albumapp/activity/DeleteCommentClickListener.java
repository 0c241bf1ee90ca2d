package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.api.UserCenterHelper;

/**
 * Closes the comment menu and deletes the pressed comment on the server; the list is then loaded
 * again.
 */
class DeleteCommentClickListener implements View.OnClickListener {
    final CommentLongClickListener menuListener;

    DeleteCommentClickListener(CommentLongClickListener commentLongClickListener) {
        this.menuListener = commentLongClickListener;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        final PhotoCommentActivity activity = this.menuListener.adapter.activity;
        activity.contentDialog.dismiss();
        new Thread() {
            @Override
            public void run() {
                if (UserCenterHelper.createRequest(activity).deleteComment(menuListener.item.id)) {
                    activity.refreshComments();
                }
            }
        }.start();
    }
}
