/*
 * Opens the upload progress popup when clicked, or shows a network error toast and stops when the
 * network is down. The popup is stored in activity.infoDialog, and UploadStateReceiver refreshes
 * its status text on progress broadcasts and dismisses it on success or failure. It starts with
 * UploadManager's current status text for this album.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.fileupload.UploadManager;
import com.zenvaren.albumapp.popup.UploadProgressPopupWindow;
import com.zenvaren.albumapp.util.AppUtil;

class UploadingInfoClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    UploadingInfoClickListener(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onClick(View view) {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
            return;
        }
        LayoutInflater layoutinflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces any earlier infoDialog reference, so receivers update only the newest popup.
        activity.infoDialog = new UploadProgressPopupWindow(activity, layoutinflater.inflate(R.layout.uploading_popup_window, null), UploadManager.getInstance().getStatusText(activity.albumUuid), -1, -1);
        activity.infoDialog.setOutsideTouchable(true);
        // 17 is Gravity.CENTER, so the popup is centred in the window that holds the clicked view.
        activity.infoDialog.showAtLocation(view, 17, 0, 0);
    }
}
