/*
 * Keeps the cover message list in line with login broadcasts. A successful login resets paging
 * state and reloads, a logout empties the list and shows the empty state, and a failed login
 * changes nothing.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.common.tools.LogUtil;

class LoginStateReceiver extends BroadcastReceiver {

    final CoverMessageActivity activity;
    
    LoginStateReceiver(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with a null or empty action are ignored, and nothing is logged for them.
        if (!TextUtils.isEmpty(action)) {
            LogUtil.debug("BroadcastReceiver", "myfragment start:" + intent.getAction());
            if (action.compareToIgnoreCase("com.album.loginok") == 0) {
                // The paging flag and readCursor are reset and the cache invalidated before
                // startLoading runs, so the load does not see the earlier state.
                activity.noMoreData = false;
                activity.readCursor.setLength(0);
                CoverMsgCache.getInstance().invalidate();
                activity.startLoading();
            } else if (action.compareToIgnoreCase("com.album.loginerror") == 0) {
                // a failed login leaves the list as it is
            } else if (action.compareToIgnoreCase("com.album.logoff") == 0) {
                activity.messages.clear();
                activity.adapter.notifyDataSetChanged();
                activity.updateMessageCount();
                // noMoreData is set together with the cleared list, so the empty list is also
                // marked as having no more to load.
                activity.noMoreData = true;
                activity.noMsgImage.setImageResource(R.drawable.no_msg_ico_1);
                activity.noMsgTitle.setText("暂无新消息~");
                activity.refreshButton.setVisibility(View.INVISIBLE);
            }
            LogUtil.debug("BroadcastReceiver", "myfragment end:" + action);
        }
    }
    
}
