/*
 * Confirms the new-album name dialog. It closes the dialog and, for a non-empty name, starts the
 * edit activity with the group's photo ids. It then listens for the album-added local broadcast.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.util.EditTextDialog;

class CreateAlbumClickListener implements View.OnClickListener
{
    final AlbumPickerHelper owner;
    final EditTextDialog dialog;

    CreateAlbumClickListener(AlbumPickerHelper owner, EditTextDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String name = dialog.getText();
        // A null or empty name only closes the dialog: nothing is started and no receiver is
        // registered.
        if(name != null && name.length() > 0)
        {
            // owner.activity and selectedGroup must still be set; cancelling or dismissing the
            // album popup clears them.
            ModifyTempPhotoInfoActivity.startForCreatedAlbum(owner.activity, name, owner.selectedGroup.photoIds.ids, 1);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.album.add");
            // AddBroadcastReceiver accepts this com.album.add action as well as the edit action,
            // so one receiver instance covers both flows.
            localBroadcastManager.registerReceiver(owner.addReceiver, filter);
        }
    }
}
