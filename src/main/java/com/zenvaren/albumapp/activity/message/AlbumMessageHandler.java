/*
 * Applies AlbumMessageActivity's background results to its message list, adapter and views, chosen
 * by msg.what. For cases 3 and 5, arg1 of 1 means the server call succeeded and anything else
 * shows an error toast instead of changing the list.
 */
package com.zenvaren.albumapp.activity.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.cache.ResultCache;
import com.zenvaren.albumapp.model.AlbumMessageItem;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

/**
 * Applies the background results of AlbumMessageActivity: 1 a further page, 2 the first load
 * (its messages are now read), 3 a join request agreed (obj the message id), 5 the album's
 * messages cleared, 6 new unread messages, which go on top.
 */
class AlbumMessageHandler extends Handler {

    final AlbumMessageActivity activity;

    AlbumMessageHandler(AlbumMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The false flag appends the page below the current messages, unlike case 6.
                AlbumMessageActivity.mergeMessages(activity, activity.msgList, (ArrayList) msg.obj, false);
                activity.listView.endLoadMore();
                activity.loadThread = null;
                activity.refreshView();
                break;
            case 2:
                AlbumMessageActivity.mergeMessages(activity, activity.msgList, (ArrayList) msg.obj, false);
                activity.loadingLayout.hide();
                activity.refreshView();
                // The first load sends the update broadcast with false (a clear sends true) and
                // then deletes the local copies of the messages.
                activity.sendUpdateBroadcast(false);
                activity.deleteLocalMessages();
                break;
            case 3:
                if (msg.arg1 == 1) {
                    // Every message carrying that invite id is set to status 2, not just the
                    // first.
                    for (AlbumMessageItem item : activity.msgList) {
                        if (TextUtils.equals(item.inviteId, (String) msg.obj)) {
                            item.status = 2;
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                } else {
                    AppUtil.showToast(activity, AppUtil.getString(R.string.network_error), Toast.LENGTH_SHORT);
                }
                break;
            case 5:
                if (msg.arg1 == 1) {
                    activity.msgList.clear();
                    activity.refreshView();
                    activity.sendUpdateBroadcast(true);
                    // The cached result is dropped under the key "" for join requests (type 1) or
                    // under the album id otherwise.
                    ResultCache.getInstance().removeEntry(activity.msgType == 1 ? "" : activity.albumId);
                } else {
                    AppUtil.showToast(activity, AppUtil.getString(R.string.clean_msg_faild), Toast.LENGTH_LONG);
                }
                break;
            case 6:
                // True puts the new unread messages above the ones already shown.
                AlbumMessageActivity.mergeMessages(activity, activity.msgList, (ArrayList) msg.obj, true);
                activity.refreshView();
                break;
        }
    }
}
