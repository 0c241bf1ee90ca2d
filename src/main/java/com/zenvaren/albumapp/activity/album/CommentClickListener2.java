/*
 * Opens PhotoCommentActivity for the photo that bindItem stored as the comment icon's tag.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.activity.PhotoCommentActivity;
import com.zenvaren.albumapp.model.Photo;

class CommentClickListener2 implements View.OnClickListener {
    final PhotoListAdapter2 adapter;

    CommentClickListener2(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, PhotoCommentActivity.class);
        Photo photo = (Photo) view.getTag();
        // With no tagged photo the comment screen still opens, only without the extra_photo_info
        // extra.
        if (photo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_photo_info", photo);
            intent.putExtras(bundle);
        }

        // Starts the screen from the picture fragment when the adapter has one and from the
        // adapter's activity otherwise.
        if (adapter.pictureFragment != null) {
            adapter.pictureFragment.startActivity(intent);
        } else {
            adapter.activity.startActivity(intent);
        }
    }
}
