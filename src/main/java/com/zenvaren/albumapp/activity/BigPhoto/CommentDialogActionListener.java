/*
 * Comment callbacks for the dialog: starting a comment calls registerUpdates on the holder's
 * current dialog, and finishing one calls getStatusBarHeight and drops its result.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

 class CommentDialogActionListener implements CommentDialog.CommentListener {
    final CommentClickListener parent;

     CommentDialogActionListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onComment() {
        parent.holder.commentDialog.registerUpdates();
    }

    @Override
    public void onCommentDone() {
        parent.holder.commentDialog.getStatusBarHeight();
    }
}
