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

/**
 * Opens the target of a tapped message row. The row's ViewHolder must be stored as the clicked
 * view's tag.
 */
class MessageItemClickListener implements View.OnClickListener {

    final AlbumMessageActivity.MessageAdapter holder;

    MessageItemClickListener(AlbumMessageActivity.MessageAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Without a network, only a toast is shown and nothing opens.
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(holder.activity, holder.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
            return;
        }
        AlbumMessageActivity.MessageAdapter.ViewHolder holders = (AlbumMessageActivity.MessageAdapter.ViewHolder) v.getTag();
        // Types 3, 4, 5 and 6 open the photo comment screen. Rows with an empty photo id do
        // nothing.
        if (holders.message.type == 3
                || holders.message.type == 5
                || holders.message.type == 4
                || holders.message.type == 6) {
            if (TextUtils.isEmpty(holders.message.resourceId)) {
                return;
            } else {
                Intent intent = new Intent(holder.activity, PhotoCommentActivity.class);
                intent.putExtra("photo_id", holders.message.resourceId);
                intent.putExtra("album_id", holders.message.albumId);
                intent.putExtra("msg_id", holders.message.rid);
                holder.activity.startActivity(intent);
            }
        } else if (holders.message.type == 10
                || holders.message.type == 11) {
            // Types 10 and 11 open the activity's album, not the message's album. The cached album
            // item is passed when the store has it; otherwise only the id is passed. Other types
            // do nothing.
            AlbumContract.PhotoInfo albumItem = AlbumCache.getInstance().findAlbumByName(holder.activity.albumId);

            Intent intent = new Intent(holder.activity, AlbumActivity.class);
            if (albumItem != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_album_info", albumItem);
                intent.putExtras(bundle);
            } else {
                intent.putExtra("id", holder.activity.albumId);
            }
            holder.activity.startActivity(intent);
        }
    }

}
