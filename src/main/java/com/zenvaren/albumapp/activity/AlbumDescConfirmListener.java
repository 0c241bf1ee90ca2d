/*
 * Applies a new album description typed into the edit dialog. The dialog closes first, and blank
 * input stops there. Albums already on the server are updated through the activity's
 * UpdateDescriptionTask. Local albums get the text in the in-memory info, the visible view and the
 * local store, and after a successful store write a local broadcast sends the album's url and new
 * text.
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
import com.zenvaren.albumapp.util.EditTextDialog;

class AlbumDescConfirmListener implements View.OnClickListener {
    final AlbumDescEditClickListener editListener;
    final EditTextDialog dialog;
    
    AlbumDescConfirmListener(AlbumDescEditClickListener editListener, EditTextDialog dialog) {
        this.editListener = editListener;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Dismissing before validation means an empty or all-space entry simply closes the dialog
        // with no change.
        dialog.dismiss();
        
        String desc = dialog.getText().trim();
        if (TextUtils.isEmpty(desc)) {
            return ;
        }
        
        if (editListener.activity.albumInfo.isOnServer()) {
            editListener.activity.new UpdateDescriptionTask().execute(desc);  
        } else {
            if (!TextUtils.isEmpty(desc)) {
                // The description is held in the originalUrl field; the field and the view change
                // before the store lookup, so they keep the new text even if that lookup fails.
                editListener.activity.albumInfo.originalUrl = desc;
                editListener.activity.descView.setText(desc);
                AlbumDataStore loader = UserCenterHelper.createLoader(editListener.activity);
                AlbumContract.PhotoInfo album = loader.queryAlbumById(editListener.activity.albumId, (PhotoCallbacks.PhotoSelectCallback) null);
                // With no stored row for albumId there is no write and no broadcast, although the
                // screen already shows the new text.
                if (album == null) {
                    return ;
                }
                album.originalUrl = desc;
                boolean success = loader.updateAlbum(album, (PhotoCallbacks) null);
                if (success) {
                    Intent intent = new Intent();
                    intent.setAction("com.album.desc.update.ok");
                    intent.putExtra("uuid", editListener.activity.albumInfo.url);
                    intent.putExtra("album_new_desc", desc);
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
    }
}
