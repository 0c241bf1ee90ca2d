package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

 /**
  * When ready, calls getPraiseView on the holder's comment dialog and ignores the result.
  */
 class CommentDialogExpandListener implements CommentDialog.ReadyListener {
    final CommentClickListener parent;

     CommentDialogExpandListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onReady() {
        parent.holder.commentDialog.getPraiseView();
    }
}
