/*
 * Reads the dialog from the parent click listener's holder when the close event arrives, so it
 * targets whichever CommentDialog that listener created last.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

/**
 * On close, re-registers updates on the holder's comment dialog.
 */
class CommentDialogDismissListener implements CommentDialog.CloseListener {

    final CommentClickListener parent;

    CommentDialogDismissListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onClose() {
        parent.holder.commentDialog
                .registerUpdates();
    }

}
