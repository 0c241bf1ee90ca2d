package com.zenvaren.albumapp.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

import java.util.ArrayList;

/** Takes an album's messages off the unread list once they have been seen. */
public class AlbumRemoveHelper {

    /**
     * Marks the album's messages of the given types read on the server, off the main thread; then
     * the kept overview is dropped and action is broadcast with the album id (msg_album_id).
     */
    public static void markMessagesReadAsync(final String albumId, final ArrayList<Integer> types, final String action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlbumApi api = UserCenterHelper.defaultRequest();
                if (api != null && api.queryMessageTypes(types, albumId)) {
                    CoverMsgCache.getInstance().invalidate();
                    Intent intent = new Intent(action);
                    intent.putExtra("msg_album_id", albumId);
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }).start();
    }

    /** Tells the user that they are no longer in the album; the button marks that message read and runs listener. */
    public static void showRemoveDialog(Activity activity, final int msgType, final String albumId, String albumName,
                                        final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.be_removed_album_title)
                .setMessage(activity.getString(R.string.be_removed_album_context, albumName))
                .setCancelable(false)
                .setPositiveButton(R.string.be_removed_album_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> types = new ArrayList<Integer>();
                        types.add(msgType);
                        markMessagesReadAsync(albumId, types, "broadcast_need_update_msg");
                        listener.onClick(dialog, which);
                    }
                })
                .show();
    }
}
