/*
 * Handles local album id update broadcasts. When the broadcast's album_uuid equals the fragment
 * album's url, it stores the new album id and fetches both the invite code and the invite link
 * again, since both requests are keyed by that id.
 */
package com.zenvaren.albumapp.invite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlbumIdReceiver extends BroadcastReceiver {

    final InviteFragment fragment;

    AlbumIdReceiver(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.compareToIgnoreCase("com.album.update.albumid") == 0) {
                String albumId = intent.getStringExtra("upload_album_id");
                String uuid = intent.getStringExtra("album_uuid");
                // Broadcasts for any other album stop here and change nothing.
                if (uuid.compareTo(fragment.albumInfo.url) != 0) {
                    return;
                }

                fragment.albumInfo.id = albumId;
                fragment.fetchInviteCode();
                fragment.requestInviteCode();
            }
        }
    }

}
