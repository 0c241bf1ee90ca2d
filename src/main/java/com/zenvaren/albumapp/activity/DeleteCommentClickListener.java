package com.zenvaren.albumapp.activity;

import android.view.View;

/**
 * Only closes the comment menu. No comment is removed here.
 */
class DeleteCommentClickListener implements View.OnClickListener {
    final CommentLongClickListener menuListener;

    DeleteCommentClickListener(CommentLongClickListener commentLongClickListener) {
        this.menuListener = commentLongClickListener;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.menuListener.holder.activity.contentDialog.dismiss();
    }
}
