/*
 * Applies a new album name entered in the edit dialog. Blank input just closes the dialog, while
 * names with HTML characters keep it open and show the activity's warning. Otherwise the dialog
 * closes, and the name goes to the server through UpdateNameTask or, for local albums, into
 * albumInfo.thumbnailUrl, the name view and the local store, followed by a local broadcast after a
 * successful store write.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.EditTextDialog;

class AlbumNameConfirmListener implements View.OnClickListener {
    final AlbumNameEditClickListener editListener;
    final EditTextDialog dialog;
    
    AlbumNameConfirmListener(AlbumNameEditClickListener editListener, EditTextDialog dialog) {
        this.editListener = editListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.getText().trim();
        if (TextUtils.isEmpty(name)) {
            dialog.dismiss();
            return;
        }
            
        // This check runs before dismiss, so the user can correct the text in the dialog, which is
        // still open.
        if (AppUtil.containsHtmlChars(name)) {
            editListener.activity.showSpecialCharWarning(dialog);
            return;
        }
            
        dialog.dismiss();
        if (editListener.activity.albumInfo.isOnServer()) {
            editListener.activity.new UpdateNameTask().execute(name);
        } else {
            if (!TextUtils.isEmpty(name)) {
                // The name is kept in thumbnailUrl; the in-memory info and the view change before
                // the store lookup, so they keep the new name even if that lookup returns null.
                editListener.activity.albumInfo.thumbnailUrl = name;
                editListener.activity.nameView.setText(name);
                AlbumDataStore loader = UserCenterHelper.createLoader(editListener.activity);
                AlbumContract.PhotoInfo album = loader.queryAlbumById(editListener.activity.albumId, (PhotoCallbacks.PhotoSelectCallback) null);
                if (album == null) {
                    return ;
                }
                album.thumbnailUrl = name;
                boolean success = loader.updateAlbum(album, (PhotoCallbacks) null);
                
                // The broadcast carries the album's url as uuid and goes out only when updateAlbum
                // returns true.
                if (success) {
                    Intent intent = new Intent();
                    intent.setAction("com.album.name.update.ok");
                    intent.putExtra("uuid", editListener.activity.albumInfo.url);
                    intent.putExtra("album_new_name", name);
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }
}
