/*
 * Click handler that only dismisses its CommentDialog; unlike CommentCancelListener, it runs no
 * cancel callback.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

// 关闭按钮监听
class DialogDismissListener implements View.OnClickListener {
    final CommentDialog owner;

    DialogDismissListener(CommentDialog owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
