/*
 * Refresh callback that shows the holder's comment dialog and then turns off the loading state
 * that CommentClickListener set on the activity's current item.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.util.CommentDialog;

 class CommentDialogOpenListener implements CommentDialog.RefreshListener {
    final CommentClickListener parent;

     CommentDialogOpenListener(CommentClickListener parent){
        this.parent=parent;
    }

    @Override
    public void onRefresh() {

        parent.holder.commentDialog.show();
        parent.holder.activity.currentItem
                .setLoading(false);
    }
}
