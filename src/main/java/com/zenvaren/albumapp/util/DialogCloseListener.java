/*
 * Click handler that dismisses the CommentDialog it was created for, with no other effect.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

// 点击关闭对话框
class DialogCloseListener implements View.OnClickListener {
    final CommentDialog owner;

    DialogCloseListener(CommentDialog owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
