/*
 * Opens the screen for a tapped message in AlbumMessageActivity's list, reading the message from
 * the ViewHolder stored as the view's tag. Types 3, 4, 5 and 6 open the photo comment screen for
 * the message's resource, and types 10 and 11 open the album screen for the activity's album.
 * Other types do nothing, and with no network only a toast is shown.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.PhotoCommentActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.util.AppUtil;

class MessageItemClickListener implements View.OnClickListener {

    final AlbumMessageActivity.MessageAdapter adapter;

    MessageItemClickListener(AlbumMessageActivity.MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(adapter.activity, adapter.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
            return;
        }
        AlbumMessageActivity.MessageAdapter.ViewHolder holder = (AlbumMessageActivity.MessageAdapter.ViewHolder) v.getTag();
        // The tag must be the adapter's ViewHolder, since the cast above fails for any other type.
        if (holder.message.type == 3
                || holder.message.type == 5
                || holder.message.type == 4
                || holder.message.type == 6) {
            // A message with no resource id has no photo to open, so the tap is ignored.
            if (TextUtils.isEmpty(holder.message.resourceId)) {
                return;
            } else {
                Intent intent = new Intent(adapter.activity, PhotoCommentActivity.class);
                intent.putExtra("photo_id", holder.message.resourceId);
                intent.putExtra("album_id", holder.message.albumId);
                intent.putExtra("msg_id", holder.message.rid);
                adapter.activity.startActivity(intent);
            }
        } else if (holder.message.type == 10
                || holder.message.type == 11) {
            // The album is looked up in AlbumCache by the activity's albumId. If it is found, the
            // cached info is passed as a Serializable extra; otherwise only the id is passed as
            // "id".
            AlbumContract.PhotoInfo albumItem = AlbumCache.getInstance().findAlbumByName(adapter.activity.albumId);

            Intent intent = new Intent(adapter.activity, AlbumActivity.class);
            if (albumItem != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_album_info", albumItem);
                intent.putExtras(bundle);
            } else {
                intent.putExtra("id", adapter.activity.albumId);
            }
            adapter.activity.startActivity(intent);
        }
    }

}
