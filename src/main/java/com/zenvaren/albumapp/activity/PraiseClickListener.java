/*
 * Handles a praise tap on the photo by starting a PhotoInfoThread and updating the screen right
 * away, without waiting for the result. A photo already checked is left alone, so repeated taps do
 * nothing.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.usercenter.LoginManager;

final class PraiseClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter adapter;

    PraiseClickListener(PhotoCommentActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!this.adapter.activity.photo.checked) {
            QHStatAgent.onEvent(this.adapter.activity.getBaseContext(), "DDTJ_AddPraise_PhotoCommentActivity");
            this.adapter.activity.new PhotoInfoThread(this.adapter.activity.photo).start();
            // The user's nickname is appended after the separator: praiseText "A" shows "A、Me",
            // and a null praiseText shows just "Me". praiseText itself stays unchanged, which lets
            // PhotoCommentHandler2's what 11 restore it.
            StringBuilder append = new StringBuilder().append(this.adapter.activity.praiseText == null ? "" : this.adapter.activity.praiseText + "、");
            this.adapter.updatePraise(append.append(LoginManager.getInstance().getStore().getNickname()).toString(), true);
            this.adapter.activity.photo.checked = true;
            this.adapter.activity.praiseCount++;
            this.adapter.activity.updateTitle();
        }
    }
}
