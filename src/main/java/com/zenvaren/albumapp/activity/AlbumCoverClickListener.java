/*
 * Gates cover changes on admin rights: a click opens the cover picker for admins and shows a fixed
 * short toast to everyone else.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.util.AppUtil;

class AlbumCoverClickListener implements View.OnClickListener {
    final AlbumInfoActivity activity;
    
    AlbumCoverClickListener(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.isAdminUser()) {
            activity.openCoverSelect();
        } else {
            // Non-admins get only this toast; no picker opens and no album state changes.
            AppUtil.showToast(activity, "\u66f4\u6362\u5c01\u9762\u9700\u8981\u7ba1\u7406\u5458\u6743\u9650", Toast.LENGTH_SHORT);
        }
    }
}
