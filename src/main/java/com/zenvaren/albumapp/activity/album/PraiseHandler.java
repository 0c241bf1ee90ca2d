/*
 * Runs on the adapter's creating thread and undoes a like when PraiseRequestThread reports failure
 * with message code 1, the only code it acts on.
 */
package com.zenvaren.albumapp.activity.album;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class PraiseHandler extends Handler {
    final PhotoListAdapter2 adapter;

    PraiseHandler(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Photo photo = (Photo)msg.obj;
                if (photo != null) {
                    adapter.removeLike(photo);
                }
                // The failure toast is shown even when the message carries no photo.
                Toast.makeText(adapter.activity, AppUtil.getString(R.string.praise_faild), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
