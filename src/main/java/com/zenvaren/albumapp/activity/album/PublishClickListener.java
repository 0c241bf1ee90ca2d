/*
 * Handles taps on a row's unsynced icon: offline it shows the network-error toast, otherwise it
 * opens a PublishDialog for the photo taken from the view's tag.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class PublishClickListener implements View.OnClickListener {
    final PhotoListAdapter2 adapter;

    PublishClickListener(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public void onClick(View view) {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(adapter.activity, adapter.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            Photo photoInfo = (Photo) view.getTag();
            LayoutInflater inflater = (LayoutInflater) AlbumApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No PublishCallback is given, so confirming only sends the upload broadcast.
            PublishDialog publishDialog = new PublishDialog(adapter.activity, photoInfo, null);
            publishDialog.showPublishDialog();
        }
    }
}
