package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

/**
 * On close, re-registers updates on the activity's infoView, not on the holder's dialog.
 */
class CommentDialogDismissListener implements CommentDialog.CloseListener {

    final CommentClickListener parent;

    CommentDialogDismissListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onDismiss() {
        parent.holder.activity.infoView
                .registerUpdates();
    }

}
