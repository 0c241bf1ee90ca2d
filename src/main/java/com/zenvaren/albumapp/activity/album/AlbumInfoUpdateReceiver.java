/*
 * On the album-info broadcast, reloads the activity's album from AlbumCache by its current url,
 * then pushes the result to the photo data source and the album header.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.api.cache.AlbumCache;

class AlbumInfoUpdateReceiver extends BroadcastReceiver {
    AlbumInfoUpdateReceiver(AlbumActivity activity) {
        this.activity = activity;
    }

    final AlbumActivity activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && (action.compareToIgnoreCase("msg_update_album_info") == 0)) {
            // The lookup key comes from the old albumInfo, so albumInfo must already be set before
            // this broadcast arrives.
            activity.albumInfo = AlbumCache.getInstance().findAlbum(activity.albumInfo.url);
            if (activity.photoDataSource != null) {
                activity.photoDataSource.setAlbum(activity.albumInfo);
            }

            // The header is updated after the data source, and it is updated even when no data
            // source exists yet.
            activity.updateAlbumHeader(activity.albumInfo);
        }
    }
}
