/*
 * Click handler for list thumbnails that opens the remote big-photo screen at the tapped row. The
 * index comes from the view tag that fillHolder sets, the album from the activity's source cast to
 * RemoteAlbumSource, and the id from state.albumId. Views without a tag are ignored.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;

 class TagClickListener implements View.OnClickListener {

     final TestListViewActivity activity;

     TagClickListener(TestListViewActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Integer tag = (Integer) view.getTag();
        if (tag != null) {
            //1.通过PhotoIntentHelper生成intent并设置其参数
            PhotoIntentHelper.RemoteLaunchParams params = new PhotoIntentHelper.RemoteLaunchParams();
            params.item = (RemoteAlbumSource) activity.getAlbum();
            params.remoteId = activity.state.albumId;
            params.index = tag;
            Intent intent = PhotoIntentHelper
                    .buildRemoteIntent(activity, params);

            //2.调用startActivity跳转
            activity.startActivity(intent);
        }
    }
}
