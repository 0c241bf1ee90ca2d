package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

/**
 * A reset action refreshes comments on the holder's comment dialog.
 */
class CommentDialogResetListener implements CommentDialog.ActionListener {

    final CommentClickListener parent;

    CommentDialogResetListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onAction() {
        parent.holder.commentDialog
                .refreshComments();
    }
}
