/*
 * Main-thread handler for AlbumMemberCardActivity that turns posted result codes into toasts,
 * cache updates and broadcasts. Code 3600 reports a successful removal: it drops the member from
 * AlbumCache and broadcasts msg.delete.member carrying the album url and member qid. Code 3610
 * only shows a failure toast. Code 1 broadcasts com.album.update, returns RESULT_OK with
 * result_quit_album set to true and closes the activity.
 */
package com.zenvaren.albumapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.util.AppUtil;

class MemberCardHandler extends Handler {
    final AlbumMemberCardActivity cardActivity;

    MemberCardHandler(AlbumMemberCardActivity activity) {
        this.cardActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The toast prefix is picked on every message: quit wording when the member is admin,
        // remove wording otherwise; success or failure text is appended to it.
        String actionTitle = "";
        if (this.cardActivity.isMemberAdmin()) {
            actionTitle = AppUtil.getString(R.string.quit_album_dlg_title);
        } else {
            actionTitle = AppUtil.getString(R.string.remove_member_from_album_dlg_title);
        }
        switch (msg.what) {
            case 3600:
                AppUtil.showToast(this.cardActivity.getApplicationContext(), actionTitle + "成功", Toast.LENGTH_SHORT);
                // The cache entry is removed before the broadcast is sent, so receivers reading
                // AlbumCache already find the member gone.
                AlbumCache.getInstance().removeMember(this.cardActivity.albumInfo.url, this.cardActivity.memberInfo.qid);
                Intent intent = new Intent("msg.delete.member");
                intent.putExtra("extra_album_uuid", this.cardActivity.albumInfo.url);
                intent.putExtra("extra_member_qid", this.cardActivity.memberInfo.qid);
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                return;
            case 3610:
                AppUtil.showToast(this.cardActivity.getApplicationContext(), actionTitle + "失败", Toast.LENGTH_SHORT);
                return;
            case 1:
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(new Intent("com.album.update"));
                Intent data = new Intent();
                data.putExtra("result_quit_album", true);
                this.cardActivity.setResult(Activity.RESULT_OK, data);
                this.cardActivity.finish();
                return;
            default:
                return;
        }
    }
}
