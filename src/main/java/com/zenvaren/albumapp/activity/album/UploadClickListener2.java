/*
 * Picks and shows the popup for the upload button, keeping it in UploadManager's shared
 * popupWindow field. When offline it only shows a toast. Otherwise the activity's titleBarIcon
 * selects the case: the sync icon gives an upload-success popup and the syncing icon gives none.
 * Any other icon leads to a pre-upload editor on Wi-Fi, an upload-options popup on other networks,
 * or a network-error popup with no network.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.fileupload.UploadManager;
import com.zenvaren.albumapp.popup.AlbumEditPopupWindow;
import com.zenvaren.albumapp.popup.NetworkErrorPopupWindow;
import com.zenvaren.albumapp.popup.SimplePopupWindow;
import com.zenvaren.albumapp.popup.UploadOptionsPopupWindow;
import com.zenvaren.albumapp.util.AppUtil;

class UploadClickListener2 implements View.OnClickListener {
    final AlbumActivity activity;

    UploadClickListener2(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onClick(View view) {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            // Prev upload confirm
            UploadManager.getInstance().popupWindow = null;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clearing the field above means the syncing branch leaves it null, so a popup from an
            // earlier click is not shown again.
            if (activity.titleBarIcon == R.drawable.album_titlebar_sync) {
                UploadManager.getInstance().popupWindow =
                        new SimplePopupWindow(inflater.inflate(R.layout.upload_success_popup_window, null), -1, -1);
            } else if (activity.titleBarIcon != R.drawable.album_sync_ing){
                // The network is checked again here, and Wi-Fi is queried only while the network
                // is up.
                boolean isNetOn = AlbumApplication.getInstance().isNetworkAvailable();
                boolean isWiFiOn = false;
                if (isNetOn) {
                    isWiFiOn = AlbumApplication.getInstance().isWifiConnected();
                }

                if (isNetOn) {
                    if (isWiFiOn) {
                        UploadManager.getInstance().popupWindow = new AlbumEditPopupWindow(activity,
                                activity.albumInfo, activity.getLocalPhotoCount(),
                                inflater.inflate(R.layout.pre_upload_popup_window, null), null, activity.pictureFragment);
                    } else {
                        // The start and end offsets from the activity's newLoadOffsets are passed
                        // straight to the options popup.
                        AlbumActivity.LoadOffsets offsets = activity.newLoadOffsets();
                        UploadManager.getInstance().popupWindow =
                                new UploadOptionsPopupWindow(activity, activity.albumUuid,
                                        inflater.inflate(R.layout.upload_wifi_uncon_popup_window, null),
                                        -1, -1,
                                        offsets.startOffset, offsets.endOffset);
                    }
                } else {
                    UploadManager.getInstance().popupWindow = new NetworkErrorPopupWindow(inflater.inflate(R.layout.pre_upload_popup_window, null), -1, -1);
                }
            }
            // Any popup chosen is made outside-touchable and shown centered in the window that
            // holds the clicked view.
            if (UploadManager.getInstance().popupWindow != null) {
                UploadManager.getInstance().popupWindow.setOutsideTouchable(true);
                UploadManager.getInstance().popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }
}
