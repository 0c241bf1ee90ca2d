/*
 * Runs on a worker thread to reload the shown photo's praise or comment list after a new-message
 * broadcast. It scans the broadcast's AlbumItem list for the first entry whose resourceId matches
 * the photo's uid, ignoring case. For that entry it fetches from the album API and posts the
 * result to the dialog's uiHandler, where CommentHandler applies it. Only that first matching
 * entry is handled; the task returns after it.
 */
package com.zenvaren.albumapp.util;

import android.os.Message;
import android.text.TextUtils;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;

class CommentLoadTask implements Runnable {
    final CommentUpdateReceiver receiver;
    final ArrayList messages;

    CommentLoadTask(CommentUpdateReceiver owner, ArrayList messages) {
        receiver = owner;
        this.messages = messages;
    }

    public void run() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        // Without a request object nothing is loaded.
        if (api != null) {
            for (int i = 0; i < messages.size(); i++)
            {
                String uid = (String) ((AlbumItem) messages.get(i)).resourceId;
                if (!TextUtils.isEmpty(uid) &&
                        (uid.compareToIgnoreCase(receiver.owner.photoInfo.uid) == 0))
                    {
                    // Type 5 reloads praises: the names are posted as what 1 before what 13, so
                    // the handler's queue applies the names before the listener is told.
                    if (((AlbumItem)messages.get(i)).type == 5)
                    {
                        ArrayList result = api.getPraiseList(receiver.owner.photoInfo.albumId, receiver.owner.photoInfo.uid, receiver.owner.sessionBuffer, 10000);
                        // A null or empty praise list posts nothing.
                        if ((result != null) && (result.size() > 0))
                        {
                            receiver.owner.uiHandler.sendMessage(receiver.owner.uiHandler.obtainMessage(1, 1, 0, result));
                            Message notifyMessage = receiver.owner.uiHandler.obtainMessage(13, 1, 0, null);
                            receiver.owner.uiHandler.sendMessage(notifyMessage);
                        }
                    }
                    // Type 3 reloads comments and posts what 4, then what 12; an empty but
                    // non-null list is still posted and clears the shown comments.
                    if (((AlbumItem)messages.get(i)).type == 3)
                    {
                        ArrayList list = api.getCommentList(receiver.owner.photoInfo.uid, new StringBuffer(), 10000);
                        if (list != null)
                        {
                            receiver.owner.uiHandler.sendMessage(receiver.owner.uiHandler.obtainMessage(4, 1, 0, list));
                            Message notifyMessage = receiver.owner.uiHandler.obtainMessage(12, 1, 0, null);
                            receiver.owner.uiHandler.sendMessage(notifyMessage);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }
}
