package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.usercenter.LoginManager;

final class ReplyClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter holder;

    ReplyClickListener(PhotoCommentActivity.CommentAdapter paramCommentAdapter) {
        this.holder = paramCommentAdapter;
    }

    @Override
    public void onClick(View paramView) {
        // The row's CommentHolder comes from the view tag; untagged views and logged-out users are
        // ignored.
        PhotoCommentActivity.CommentHolder holder = (PhotoCommentActivity.CommentHolder) paramView.getTag();
        if (holder != null && LoginManager.getInstance().isLoggedIn()) {
            // An entry that passes isEntryValid() resets the input to a plain new comment with no
            // reply target. Any other entry becomes the reply target, with its author named in the
            // hint.
            if (LoginManager.getInstance().isEntryValid(holder.item)) {
                this.holder.activity.editText.setHint(R.string.photo_review_add);
                this.holder.activity.editText.requestFocus();
                this.holder.activity.setToggleIcon(true);
                this.holder.activity.hideKeyboard();
                this.holder.activity.replyTarget = null;
                return;
            }
            this.holder.activity.editText.setHint(new StringBuilder().append("回复").append(holder.item.userName).append(":").toString());
            this.holder.activity.editText.requestFocus();
            this.holder.activity.setToggleIcon(true);
            this.holder.activity.hideKeyboard();
            this.holder.activity.replyTarget = holder.item;
        }
    }
}
