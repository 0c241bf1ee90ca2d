/*
 * Opens AlbumMessageActivity for the current album when the view is clicked. The intent carries
 * the album id and a title from the msg_title resource. When an AlbumItem was given, it also
 * carries the item's count and, unless its type is 1, its type.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.message.AlbumMessageActivity;
import com.zenvaren.albumapp.model.AlbumItem;

/**
 * 专辑页面消息列表按键处理
 *
 */

class AlbumMessageClickListener implements View.OnClickListener {
    final AlbumActivity activity;
    final AlbumItem albumMessage;

    AlbumMessageClickListener(AlbumActivity albumActivity, AlbumItem albumItem) {
        activity = albumActivity;
        albumMessage = albumItem;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AlbumMessageActivity.class);
        // With a null item the intent carries only album_id and album_name.
        if (albumMessage != null) {
            // Type 1 adds no msg_type extra, so the message screen gets no type for it.
            if (albumMessage.type != 1) {
                String s = activity.albumId;
                intent.putExtra("msg_type", albumMessage.type);
            }
            intent.putExtra("album_msg_count", albumMessage.count);
        }
        intent.putExtra("album_id", activity.albumId);
        // The title passed is always the fixed msg_title string, not the album's own name.
        intent.putExtra("album_name", activity.getResources().getString(R.string.msg_title));
        activity.startActivity(intent);
    }
}
