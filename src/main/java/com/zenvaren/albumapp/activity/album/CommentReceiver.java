/*
 * Handles the comment page's broadcast by finding the photo whose uid matches the broadcast
 * photo_id and asking the window's adapter to refresh that photo's like state.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommentReceiver extends BroadcastReceiver {
    final ReleaseWindow window;

    CommentReceiver(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 从评论界面接收broadcast
        String action = intent.getAction();
        if (action != null && window.photos != null) {

            if (action.compareToIgnoreCase("comment_page_action_broadcast") == 0) {
                String photo_id = intent.getStringExtra("photo_id");

                int commentCount = intent.getIntExtra("comment_count", 0);
                int praiseCount = intent.getIntExtra("praise_count", 0);

                for (int i = 0; i < window.photos.size(); i++) {
                    // Only the first photo with a non-null uid equal to photo_id is refreshed;
                    // with no match nothing changes.
                    if (window.photos.get(i).uid != null && window.photos.get(i).uid.compareTo(photo_id) == 0) {

                        window.adapter.refreshLikeState(window.photos.get(i));
                        break;
                    }
                }
            }

        }
    }
}
