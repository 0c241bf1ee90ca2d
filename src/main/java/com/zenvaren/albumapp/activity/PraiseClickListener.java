package com.zenvaren.albumapp.activity;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.usercenter.LoginManager;

final class PraiseClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter holder;

    PraiseClickListener(PhotoCommentActivity.CommentAdapter paramCommentAdapter) {
        this.holder = paramCommentAdapter;
    }

    @Override
    public void onClick(View paramView) {
        // The UI updates before the request finishes, and handler case 11 undoes it on failure.
        // Tapping again while already checked does nothing.
        if (!this.holder.activity.photo.checked) {
            QHStatAgent.onEvent(this.holder.activity.getBaseContext(), "DDTJ_AddPraise_PhotoCommentActivity");
            holder.activity.new PhotoInfoThread(this.holder.activity.photo).start();
            PhotoCommentActivity.CommentAdapter commentAdapter = this.holder;
            // Appends the user's nickname after "、" when names exist, e.g. "A" becomes "A、B".
            StringBuilder append = new StringBuilder().append(this.holder.activity.praiseText == null ? "" : this.holder.activity.praiseText + "、");
            commentAdapter.updatePraise(append.append(LoginManager.getInstance().getStore().getNickname()).toString(), true);
            this.holder.activity.photo.checked = true;
            this.holder.activity.praiseCount++;
            this.holder.activity.updateTitle();
        }
    }
}
