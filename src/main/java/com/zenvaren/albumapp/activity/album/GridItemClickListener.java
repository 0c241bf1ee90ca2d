/*
 * Click handler for a grid cell image. It plays a small press animation and reads the cell's tag
 * as the photo index set by AlbumGridAdapter. When the adapter has a selection and
 * PhotoIntentHelper allows a click, it starts the intent from PhotoIntentHelper.buildRemoteIntent
 * with request code 10002. Views without a tag only animate.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;

class GridItemClickListener implements View.OnClickListener {
    final AlbumGridAdapter owner;

    GridItemClickListener(AlbumGridAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        AnimationUtils aUtils = new AnimationUtils();
        v.startAnimation(android.view.animation.AnimationUtils.loadAnimation(
                owner.activity, R.anim.push_down_small));
        Object tag = v.getTag();
        if (tag != null) {
            // The tag must be an Integer or the cast throws, and a negative index is clamped to 0.
            // The selection's url goes in as the remote id, and the activity's photo data source
            // goes in as the item.
            int pos = (Integer) tag;
            if (pos < 0) {
                pos = 0;
            }
            if (owner.selection != null && PhotoIntentHelper.isClickAllowed()) {
                PhotoIntentHelper.RemoteLaunchParams param = new PhotoIntentHelper.RemoteLaunchParams();
                param.index = pos;
                param.remoteId = owner.selection.url;
                param.item = owner.activity.getPhotoDataSource();
                Intent intent = PhotoIntentHelper.buildRemoteIntent(
                        owner.activity, param);
                owner.activity.startActivityForResult(intent, 10002);
            }
        }
    }
}
