package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.usercenter.LoginManager;

final class ReplyClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter adapter;

    ReplyClickListener(PhotoCommentActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The row's CommentHolder comes from the view tag; untagged views and logged-out users are
        // ignored.
        PhotoCommentActivity.CommentHolder holder = (PhotoCommentActivity.CommentHolder) view.getTag();
        if (holder != null && LoginManager.getInstance().isLoggedIn()) {
            // An entry that passes isOwnComment() resets the input to a plain new comment with no
            // reply target. Any other entry becomes the reply target, with its author named in the
            // hint.
            if (LoginManager.getInstance().isOwnComment(holder.item)) {
                this.adapter.activity.editText.setHint(R.string.photo_review_add);
                this.adapter.activity.editText.requestFocus();
                this.adapter.activity.setToggleIcon(true);
                this.adapter.activity.hideKeyboard();
                this.adapter.activity.replyTarget = null;
                return;
            }
            this.adapter.activity.editText.setHint(new StringBuilder().append("回复").append(holder.item.userName).append(":").toString());
            this.adapter.activity.editText.requestFocus();
            this.adapter.activity.setToggleIcon(true);
            this.adapter.activity.hideKeyboard();
            this.adapter.activity.replyTarget = holder.item;
        }
    }
}
