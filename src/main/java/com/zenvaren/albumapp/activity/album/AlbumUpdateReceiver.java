/*
 * Handles the cover, name and description update broadcasts, with action names matched
 * case-insensitively. Each branch acts only when the uuid extra equals activity.albumUuid and the
 * new value is non-empty. A cover update reloads the blurred top cover and refreshes the data
 * source. A name update changes the title, and a description update changes the date and location
 * line.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;

class AlbumUpdateReceiver extends BroadcastReceiver {
    AlbumUpdateReceiver(AlbumActivity activity) {
        this.activity = activity;
    }

    final AlbumActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.compareToIgnoreCase("com.album.cover.update.ok") == 0) {
                String uuid = intent.getStringExtra("uuid");
                // The broadcast must carry a uuid extra, because String.compareTo throws on a null
                // argument.
                if (activity.albumUuid.compareTo(uuid) == 0) {
                    String coverurl = intent.getStringExtra("coverurl");
                    String coverblururl = intent.getStringExtra("coverblururl");
                    if (coverurl != null && !coverurl.isEmpty()) {
                        // The blurred cover is loaded only when the top cover view is present in
                        // the current layout.
                        ImageView imageView = ((ImageView) activity.findViewById(R.id.album_top_cover));
                        if (imageView != null) {
                            LogUtil.verbose("blurcover", "MSG_COVER_UPDATE_OK");
                            // The blurred url is preferred; with coverblururl empty and coverurl
                            // set, coverurl itself is loaded.
                            activity.loadBlurCover(TextUtils.isEmpty(coverblururl) ? coverurl : coverblururl);
                        }
                        // The data source is given albumInfo even when the cover view is missing.
                        if (activity.photoDataSource != null) {
                            activity.photoDataSource.setAlbum(activity.albumInfo);
                        }
                    }
                }
            } else if (action.compareToIgnoreCase("com.album.name.update.ok") == 0) {
                String uuid = intent.getStringExtra("uuid");
                if (activity.albumUuid.compareTo(uuid) == 0) {
                    String name = intent.getStringExtra("album_new_name");
                    if (name != null && !name.isEmpty()) {
                        activity.albumName = name;
                        // The new name is stored both in albumName and in albumInfo.thumbnailUrl
                        // before the title is redrawn.
                        activity.albumInfo.thumbnailUrl = name;
                        activity.updateTitle();
                    }
                }
            } else if (action.compareToIgnoreCase("com.album.desc.update.ok") == 0) {
                String uuid = intent.getStringExtra("uuid");
                if (activity.albumUuid.compareTo(uuid) == 0) {
                    String desc = intent.getStringExtra("album_new_desc");
                    if (desc != null && !desc.isEmpty()) {
                        // The description is stored in albumInfo.originalUrl, and
                        // updateDateLocation then redraws from it.
                        activity.albumInfo.originalUrl = desc;
                        activity.updateDateLocation();
                    }
                }
            }
        }
    }
}
