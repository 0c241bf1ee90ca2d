/*
 * Receives the local "msg.delete.member" broadcast for its MemberDeleteNotifier and hands the
 * album uuid and member qid extras to that notifier's current listener.
 */
package com.zenvaren.albumapp.activity.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MemberDeleteReceiver extends BroadcastReceiver {
    final MemberDeleteNotifier owner;

    MemberDeleteReceiver(MemberDeleteNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Skips delivery when no listener has been set; either extra may be null if the sender
        // left it out.
        if (action != null && action.compareTo("msg.delete.member") == 0 && this.owner.listener != null) {
            String albumUuid = intent.getStringExtra("extra_album_uuid");
            String uid = intent.getStringExtra("extra_member_qid");
            this.owner.listener.onMemberDeleted(albumUuid, uid);
        }
    }
}
