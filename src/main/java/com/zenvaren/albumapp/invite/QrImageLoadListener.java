/*
 * Receives image load results for the member list adapter and shows each loaded image as a circle.
 * The start, failure and cancel callbacks do nothing, so a failed load leaves the view as it was.
 */
package com.zenvaren.albumapp.invite;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvaren.albumapp.util.ImageUtils;

class QrImageLoadListener implements ImageLoadingListener {

    final InviteFriendsAlbumMemberActivity.MemberListAdapter adapter;

    QrImageLoadListener(InviteFriendsAlbumMemberActivity.MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view given to the loader must be an ImageView, or this cast throws.
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(ImageUtils.toCircleBitmap(loadedImage));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
