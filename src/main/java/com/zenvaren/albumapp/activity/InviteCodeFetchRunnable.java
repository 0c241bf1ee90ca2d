/*
 * Runnable that fetches the invite code for the given album id through a request object built once
 * in the constructor. It stores the code in the activity's inviteCode and posts the outcome to the
 * activity's handler: message 0 with the code, or message 1 on failure.
 */
package com.zenvaren.albumapp.activity;

import android.os.Message;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;

class InviteCodeFetchRunnable implements Runnable {
    final InvitenumberActivity activity;
    final PhotoInfoCatalog.PhotoInfo invite;
    AlbumApi inviteService;

    InviteCodeFetchRunnable(InvitenumberActivity activity, PhotoInfoCatalog.PhotoInfo invite) {
        super();
        this.activity = activity;
        this.invite = invite;
        this.inviteService = UserCenterHelper.createRequest(AlbumApplication.getInstance());
    }

    @Override
    public void run() {
        // If no request object could be built, no message is sent and the handler is never told.
        if(this.inviteService != null) {
            StringBuffer errorStr = new StringBuffer("获取邀请码失败");
            this.activity.inviteCode = this.inviteService.getInviteCode(this.invite.id, errorStr);
            Message msg = new Message();
            if (this.activity.inviteCode != null) {
                msg.what = 0;
                msg.obj = this.activity.inviteCode;
            } else {
                msg.what = 1;
            }

            this.activity.handler.sendMessage(msg);
        }
    }
}
