/*
 * Turns messages posted to it into UI actions on the adapter's activity, running on the looper of
 * the thread that built the PhotoListAdapter. The message's what code picks the action and decides
 * how obj is cast: 1 carries a Photo whose praise failed, 2 an AlbumMember whose card should open,
 * and 3 a Photo for a removal notice. Any other code is ignored.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.AlbumMemberCardActivity;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumMessageHandler extends Handler {
    /**
     * The adapter whose activity, albumInfo and praise state every case reads or changes.
     */
    final PhotoListAdapter adapter;

    AlbumMessageHandler(PhotoListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                // For code 3, obj must be a Photo or null, and any other type throws
                // ClassCastException; without a displayName the generic message is shown instead.
                Photo mem = (Photo) message.obj;
                if ((mem != null) && (!TextUtils.isEmpty(mem.displayName))) {
                    AppUtil.showToast(adapter.activity, mem.displayName + " 已被移出该相册");
                } else {
                    AppUtil.showToast(adapter.activity, "该成员已被移出该相册");
                }
                break;
            case 2:
                AlbumMember member = (AlbumMember) message.obj;
                // The card opens only when both the member and the adapter's albumInfo are
                // present, and both go into the bundle as Serializable extras.
                if ((member != null) && (adapter.albumInfo != null)) {
                    Intent intent = new Intent(adapter.activity,
                            AlbumMemberCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AlbumMemberInfo", member);
                    bundle.putSerializable("AlbumInfo", adapter.albumInfo);
                    intent.putExtras(bundle);
                    adapter.activity.startActivity(intent);
                }
                break;
            case 1:
                // Rolls back the praise that addPraise already applied, then shows the failure
                // toast, which also appears when obj is null.
                Photo photo = (Photo) message.obj;
                if (photo != null) {
                    adapter.removePraise(photo);
                }
                Toast.makeText(adapter.activity, AppUtil
                        .getString(R.string.praise_faild), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
