/*
 * Save button handler. When the network check passes, it shows a short saving toast and asks
 * PhotoOperator to download the helper's photo. In either case it then dismisses the helper's menu
 * dialog, if there is one.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.mediasave.PhotoOperator;
import com.zenvaren.albumapp.util.AppUtil;

class SaveClickListener implements View.OnClickListener {
    final PhotoActionHelper owner;

    SaveClickListener(PhotoActionHelper helper) {
        owner = helper;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.checkNetwork()){
            AppUtil.showToast(AlbumApplication.getInstance(),
                    "正在保存...", Toast.LENGTH_SHORT);
            PhotoOperator.getInstance().downloadPhoto(
                    owner.photo);

        }
        if (owner.menuDialog != null)
            owner.menuDialog.dismiss();
    }
}
