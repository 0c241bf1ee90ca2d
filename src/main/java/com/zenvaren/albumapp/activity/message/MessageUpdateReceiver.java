/*
 * Reacts to local broadcasts that change the cover message list while the screen is open.
 * New-message and update-needed actions start a RefreshThread, the latter after invalidating
 * CoverMsgCache. A comment update replaces or zeroes one album's entry, broadcast_update_msg
 * defers to removeMessageFromResult, and msg_delete_album removes the entry for that album.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.model.AlbumItem;

class MessageUpdateReceiver extends BroadcastReceiver {

    final CoverMessageActivity activity;
    
    MessageUpdateReceiver(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Only this first action is matched ignoring case; the other actions need an exact
            // match.
            if (action.compareToIgnoreCase("broadcast_have_new_msg_update_data") == 0) {
                // RefreshThread is an inner class of the activity, hence the activity.new form.
                activity.new RefreshThread().start();
            }
            else if (action.compareTo("broadcast_need_update_msg") == 0) {
                CoverMsgCache.getInstance().invalidate();
                activity.new RefreshThread().start();
            }
            else if (action.compareTo("com.album.update.comment.msg") == 0) { 
                // The first item for the album is replaced with the cached cover when one exists;
                // otherwise its unread count is set to 0.
                String msgAlbumId = intent.getStringExtra("msg_album_id");
                for (int i = 0; i < activity.messages.size(); i++) {
                    String itemAlbumId = ((AlbumItem)activity.messages.get(i)).id;
                    if (!TextUtils.isEmpty(itemAlbumId)) {
                        if (itemAlbumId.compareTo(msgAlbumId) == 0) {
                            AlbumItem msgCover = CoverMsgCache.getInstance().findCoverById(msgAlbumId);
                            if (msgCover != null) {
                                activity.messages.set(i, msgCover);
                            } else {
                                ((AlbumItem)activity.messages.get(i)).count = 0;
                            }
                            activity.adapter.notifyDataSetChanged();
                            activity.updateMessageCount();
                            break;
                        }
                    }
                }
            } else if (action.compareTo("broadcast_update_msg") == 0) {
                CoverMessageActivity.removeMessageFromResult(activity, intent);
            } else if (action.compareTo("msg_delete_album") == 0) {
                String albumId = intent.getStringExtra("extra_album_id");
                for (int i = 0; i < activity.messages.size(); i++) {
                    // Local placeholder items (localFlag 1) are skipped, and only the first other
                    // item whose id equals extra_album_id is removed.
                    if (((AlbumItem)activity.messages.get(i)).localFlag != 1) {
                        if (((AlbumItem)activity.messages.get(i)).id.compareTo(albumId) == 0) {
                            activity.messages.remove(i);
                            activity.adapter.notifyDataSetChanged();
                            activity.updateMessageCount();
                            break;
                        }
                    }
                }
            }
        }
    }
    
}
