/*
 * Handles the cancel button of CommentDialog: runs the dialog's cancel callback if one is set,
 * then dismisses the dialog.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

// 取消按钮监听
class CommentCancelListener implements View.OnClickListener {
    final CommentDialog owner;

    CommentCancelListener(CommentDialog owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        if (owner.cancelListener != null) {
            owner.cancelListener.onCancel();
        }
        owner.dismiss();
    }
}
