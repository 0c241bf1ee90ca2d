/*
 * Opens the comment screen for the photo tagged on the clicked comment button, passing that photo
 * and the adapter's albumInfo as extras, and starts the activity through the adapter's fragment
 * rather than the activity.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.activity.PhotoCommentActivity;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class CommentClickListener implements View.OnClickListener {
    final PhotoListAdapter adapter;

    CommentClickListener(PhotoListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Without a network the click stops here, and no event is recorded.
        if (!AppUtil.checkNetwork()) {
            return;
        }

        QHStatAgent.onEvent(v.getContext(), "DDTJ_ClickCommentButton_PictureList");

        Intent intent = new Intent(adapter.activity, PhotoCommentActivity.class);
        Photo photo = (Photo) v.getTag();
        // A button with no tagged photo still starts the activity, only without extras.
        if (photo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_photo_info", photo);
            bundle.putSerializable("extra_album_info", adapter.albumInfo);
            intent.putExtras(bundle);
        }

        adapter.fragment.startActivity(intent);
    }
}
