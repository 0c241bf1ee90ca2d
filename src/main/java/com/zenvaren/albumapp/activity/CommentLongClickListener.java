/*
 * Opens the action menu for a comment on long press. The menu layout is inflated only while the
 * activity has no content dialog. After that, the dialog's own content view is reused, and the
 * dialog is created once and kept on the activity. Each press sets the output item's label from
 * the activity's speakInSetting flag.
 */
package com.zenvaren.albumapp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.util.ContentDialog;

class CommentLongClickListener implements View.OnLongClickListener {
    final PhotoCommentActivity.CommentAdapter adapter;
    final CommentItem item;

    CommentLongClickListener(PhotoCommentActivity.CommentAdapter adapter, CommentItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    // implements android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        View menuView;
        if (this.adapter.activity.contentDialog == null) {
            menuView = LayoutInflater.from(this.adapter.activity).inflate(R.layout.comment_audio_setting, null);
        } else {
            menuView = this.adapter.activity.contentDialog.getContentView();
        }
        if (menuView != null) {
            TextView itemView = ((TextView) menuView.findViewById(R.id.item_output));
            if (this.adapter.activity.speakInSetting) {
                itemView.setText(this.adapter.activity.getResources()
                        .getText(R.string.audio_trans_speaker_in));
            } else {
                itemView.setText(this.adapter.activity.getResources()
                        .getText(R.string.audio_trans_rec));
            }
            if (itemView != null)
                itemView.setOnClickListener(new SpeakInToggleListener2(this));

            // All three item listeners are set again on each press, even on the reused view. Each
            // new listener holds this listener, so a later delete or toggle acts on the comment
            // pressed most recently.
            itemView = ((TextView) menuView.findViewById(R.id.item_call_back));
            if (itemView != null)
                itemView.setOnClickListener(new CallBackClickListener(this));

            itemView = ((TextView) menuView.findViewById(R.id.item_delete));
            if (itemView != null)
                itemView.setOnClickListener(new DeleteCommentClickListener(this));

            if (this.adapter.activity.contentDialog == null)
                this.adapter.activity.contentDialog = new ContentDialog(this.adapter.activity, menuView);
            this.adapter.activity.contentDialog.show();
        }

        // Returning false reports the long press as not consumed, so the view's other long-click
        // handling can still run.
        return false;
    }
}
