/*
 * Handles failure messages for RemoteAlbumActivity and rolls back the UI. Code 5 removes the
 * CommentItem carried in obj from the bottom bar, and code 6 undoes the like. Both cases then show
 * a failure toast.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class RemoteAlbumMessageHandler extends Handler {

    final RemoteAlbumActivity activity;

    RemoteAlbumMessageHandler(RemoteAlbumActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg){
        switch(msg.what) {
        // obj must be a CommentItem for this code, or the cast throws. A null obj skips the
        // removal, but the toast still shows.
        case 5:
            LogUtil.info("add_msg","fail");
            CommentItem failItem = (CommentItem) msg.obj;
            if(failItem != null){
                activity.bottomBar.removeComment(failItem);
            }

            Toast.makeText(activity, AppUtil.getString(R.string.add_comment_faild),Toast.LENGTH_SHORT).show();
            break;
        // obj must be a Photo. It is only checked for null before unlike() is called, and the
        // toast shows either way.
        case 6:
            Photo failPhotoItem = (Photo) msg.obj;
            if(failPhotoItem != null){
                activity.bottomBar.unlike();
            }
            Toast.makeText(activity, AppUtil.getString(R.string.praise_faild),Toast.LENGTH_SHORT).show();
            break;

        // Any other message code is ignored.
        default:
            break;
        }
    }
}
