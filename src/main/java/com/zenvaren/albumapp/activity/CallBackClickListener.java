/*
 * Dismisses the comment menu dialog when its call-back entry is tapped. It reaches the dialog
 * through the long-click listener, that listener's adapter and the comment activity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class CallBackClickListener implements View.OnClickListener {
    final CommentLongClickListener menuListener;

    CallBackClickListener(CommentLongClickListener commentLongClickListener) {
        this.menuListener = commentLongClickListener;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.menuListener.adapter.activity.contentDialog.dismiss();
    }
}
