/*
 * Handles taps on CommentDialog's comment list. It switches the input box between adding a new
 * comment and replying to the tapped comment, then focuses the box and raises the keyboard.
 */
package com.zenvaren.albumapp.util;

import android.view.View;
import android.widget.AdapterView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.usercenter.LoginManager;

// 评论列表项点击事件
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentDialog owner;

    CommentItemClickListener(CommentDialog owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 检查是否是自己的评论
        if (LoginManager.getInstance().isOwnComment((CommentItem) owner.commentAdapter.comments.get(position))) {
            // 切换到添加评论模式
            owner.commentInput.setHint(R.string.photo_review_add);
            owner.commentInput.requestFocus();
            owner.toggleKeyboard(true);
            // A replyIndex of -1 means a new comment; CommentSendListener reads it to decide
            // whether a reply target is passed on.
            owner.replyIndex = -1;
        } else {
            // 切换到回复模式
            owner.commentInput.setHint("回复" + ((CommentItem) owner.commentAdapter.comments.get(position)).userName + ":");
            owner.replyIndex = position;
            owner.commentInput.requestFocus();
            owner.toggleKeyboard(true);
        }
    }
}
