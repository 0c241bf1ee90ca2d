/*
 * Opens the comment dialog for one photo from the remote album's save bar. On click it logs a stat
 * event, puts the activity's current item into loading state and records the photo as lastPhoto.
 * It then builds a CommentDialog and wires it to five listener objects that call back through this
 * instance's holder. Those listeners read holder.commentDialog when they run, so they act on the
 * newest dialog. The loading state ends in CommentDialogOpenListener, which is also where the
 * dialog is shown.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.Gravity;
import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.CommentDialog;
import com.zenvaren.albumapp.cache2.DataInfo;

 class CommentClickListener implements View.OnClickListener {

    final RemoteAlbumActivity.SaveBarHolder holder;
    final DataInfo<Photo> source;

    CommentClickListener(RemoteAlbumActivity.SaveBarHolder holder, DataInfo<Photo> source) {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(holder.activity,
                "DDTJ_ClickComment_BigPhoto", "RemoteAlbumActivity", 1);
        holder.activity.currentItem
                .setLoading(true);
        // lastPhoto is set before the dialog is built, so the dialog and later praise clicks see
        // the same photo.
        holder.activity.lastPhoto = source
                .getData();
        // A new dialog is made on every click and replaces holder.commentDialog.
        holder.commentDialog = new CommentDialog(
                holder.activity,
                holder.activity.lastPhoto);
        holder.commentDialog
                .setOnCloseListener(new CommentDialogDismissListener(this));
        holder.commentDialog
                .setOnActionListener(new CommentDialogResetListener(this));
        holder.commentDialog
                .setOnReadyListener(new CommentDialogExpandListener(this));
        // Gravity is set on the window before the dialog is shown, so it opens anchored to the
        // bottom of the screen.
        holder.commentDialog
                .getWindow()
                .setGravity(Gravity.BOTTOM);
        holder.commentDialog
                .setCanceledOnTouchOutside(true);
        holder.commentDialog
                .setOnRefreshListener(new CommentDialogOpenListener(this));
        holder.commentDialog
                .setOnCommentListener(new CommentDialogActionListener(this));
    }
}
