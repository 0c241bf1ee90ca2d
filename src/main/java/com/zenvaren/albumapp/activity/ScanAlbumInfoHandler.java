/*
 * Updates the scanned-album screen from messages posted by background work. Code 1 fills the album
 * fields from a PhotoInfo, as sent by LoadAlbumInfoRunnable. Code 2 carries the join result as a
 * StringBuffer. Codes 3 and 4 report a failed lookup and an album already joined. Each failure
 * case puts the apply button back to its default label.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.util.AppUtil;

class ScanAlbumInfoHandler extends Handler {
    final ActivityScanAlbumInfo activity;

    ScanAlbumInfoHandler(ActivityScanAlbumInfo scanAlbumInfo) {
        this.activity = scanAlbumInfo;
    }

    // overrides android.os.Handler
    public void handleMessage(Message message) {
        PhotoInfo photoInfo;
        switch (message.what) {
            case 1:
                photoInfo = (PhotoInfo) message.obj;
                if (photoInfo != null) {
                    QHStatAgent.onEvent(this.activity.getBaseContext(), "ShowAlbumInfoBeforeApplyJoin");
                    // PhotoInfo fields are reused here: thumbnailUrl holds the album name,
                    // mimeType the admin, height the member count, size the photo count.
                    this.activity.albumNameView.setText(photoInfo.thumbnailUrl);
                    this.activity.adminNameView.setText(photoInfo.mimeType);
                    this.activity.createTimeView.setText(photoInfo.createTime);
                    // Joining with "" turns the number into text. An int passed straight to
                    // setText would be taken as a string resource id.
                    this.activity.memberCountView.setText("" + photoInfo.height);
                    this.activity.photoCountView.setText("" + photoInfo.size);
                    ImageLoader.getInstance().displayImage(photoInfo.previewUrl, this.activity.coverImageView);
                }
                break;
            case 2:
                StringBuffer stringBuffer = (StringBuffer) message.obj;
                // An empty buffer means the join succeeded. Otherwise its text is the error, shown
                // after the failure prefix in the toast, and the screen stays open.
                if (stringBuffer.length() == 0) {
                    AppUtil.showToast(this.activity.getApplicationContext(), "申请成功", Toast.LENGTH_SHORT);
                    // the albums tab reloads its list, which now holds the joined album
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(new Intent("com.album.update"));
                    activity.finish();
                } else {
                    AppUtil.showToast(this.activity.getApplicationContext(), "申请失败:" + stringBuffer.toString(), Toast.LENGTH_SHORT);
                    activity.applyButton.setText(R.string.scan_album_info_button_text);
                }
                break;
            case 3:
                AppUtil.showToast(this.activity.getApplicationContext(), "获取相册信息失败", Toast.LENGTH_SHORT);
                // The lookup failure toast is followed by a second toast that shows the join URL
                // which was looked up.
                AppUtil.showToast(this.activity.getApplicationContext(), activity.joinUrl, Toast.LENGTH_SHORT);
                activity.applyButton.setText(R.string.scan_album_info_button_text);
                break;
            case 4:
                AppUtil.showToast(this.activity.getApplicationContext(), "您已经加入了该相册", Toast.LENGTH_SHORT);
                activity.applyButton.setText(R.string.scan_album_info_button_text);
                break;
        }
    }
}
