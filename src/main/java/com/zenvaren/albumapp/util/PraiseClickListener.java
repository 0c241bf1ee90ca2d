/*
 * Handles a praise tap in the comment dialog. A photo already marked praised is ignored. Otherwise
 * it records an analytics event, starts a PraiseThread and updates the dialog at once, without
 * waiting for the result.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.usercenter.LoginManager;

class PraiseClickListener implements View.OnClickListener {
    final CommentDialog owner;

    PraiseClickListener(CommentDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.photoInfo.checked) {
        } else {
            QHStatAgent.onEvent(owner.context, "DDTJ_AddPraise_BigPhoto_Dialog", "CommentDialog", 1);
            (owner.new PraiseThread(owner.photoInfo)).start();
            // The label appends the current user's qid after "、", or shows the qid alone when
            // praiseNames is null; a failed request is rolled back by CommentHandler case 11.
            owner.updateLikeState((owner.praiseNames == null ? "" : owner.praiseNames + "、") +
                    LoginManager.getInstance().getStore().getQid(), true);
            owner.photoInfo.checked = true;
            ((owner.photoInfo)).rotation = ((owner.photoInfo)).rotation + 1;
            if (owner.actionListener != null) {
                owner.actionListener.onAction();
            }
            owner.sendCommentBroadcast();
        }
    }
}
