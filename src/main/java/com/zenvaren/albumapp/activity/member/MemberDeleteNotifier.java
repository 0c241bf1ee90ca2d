/*
 * Lets one listener hear about member deletions sent as local broadcasts with the action
 * "msg.delete.member". register stores the listener and hooks this notifier's MemberDeleteReceiver
 * into the app-wide LocalBroadcastManager. The receiver reads the listener field on each
 * broadcast, so unregister should be called once events are no longer wanted.
 */
package com.zenvaren.albumapp.activity.member;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;

public class MemberDeleteNotifier {
    MemberDeleteListener listener;
    private BroadcastReceiver receiver = new MemberDeleteReceiver(this);

    public interface MemberDeleteListener {
        void onMemberDeleted(String albumUuid, String memberQid);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).unregisterReceiver(this.receiver);
    }

    public void register(MemberDeleteListener listener) {
        // A null listener is ignored: nothing is stored and no receiver is registered.
        if (listener != null) {
            this.listener = listener;
            LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).registerReceiver(this.receiver, new IntentFilter("msg.delete.member"));
        }
    }
}
