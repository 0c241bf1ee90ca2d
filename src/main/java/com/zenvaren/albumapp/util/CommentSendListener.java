/*
 * Sends the text typed in CommentDialog. After recording a statistics event, it builds a comment,
 * notifies the dialog's input and reply callbacks, and starts a CommentSendThread. The reply
 * target comes from replyIndex, which the list click handler sets; a value of -1 yields null.
 */
package com.zenvaren.albumapp.util;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.common.tools.LogUtil;

// 发送评论监听
class CommentSendListener implements View.OnClickListener {
    final CommentDialog owner;

    CommentSendListener(CommentDialog owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        // The event is recorded on every tap, including taps where nothing is sent.
        QHStatAgent.onEvent(owner.getContext(), "DDTJ_AddTextComment_BigPhoto_Dialog", "CommentDialog", 1);
        String content = owner.commentInput.getText().toString();
        // Empty text or a failed login or network check ends the tap here, with no callbacks and
        // no thread.
        if (!TextUtils.isEmpty(content) && owner.checkLoginAndNetwork()) { // 检查内容并处理发送
            CommentItem comment = owner.buildComment(content, 1);  // 构建评论对象
            if (owner.inputListener != null) {
                owner.inputListener.onInput(owner.commentInput);  // 回调输入监听
            }
            if (owner.replyListener != null) {
                LogUtil.info("CommentDialog", "send!");
                owner.replyListener.onReply(comment, content,
                        owner.replyIndex == -1 ? null : (CommentItem) owner.commentAdapter.comments.get(owner.replyIndex));
            }
            // 启动发送评论的线程
            owner.new CommentSendThread(content, comment, owner.photoInfo,
                    owner.replyIndex == -1 ? null : (CommentItem) owner.commentAdapter.comments.get(owner.replyIndex)).start();
        }
    }
}
