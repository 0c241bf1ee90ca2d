package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

/**
 * A reset action refreshes comments on the activity's infoView.
 */
class CommentDialogResetListener implements CommentDialog.ActionListener {

    final CommentClickListener parent;

    CommentDialogResetListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onReset() {
        parent.holder.activity.infoView
                .refreshComments();
    }
}
