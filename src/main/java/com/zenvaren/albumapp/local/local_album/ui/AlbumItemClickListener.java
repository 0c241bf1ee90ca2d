/*
 * Handles a tap in the folder dialog's list by looking up the tapped position in the dialog. A
 * folder that is found becomes the activity's selection, is loaded, and closes the dialog.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zenvaren.albumapp.local.local_album.media.AlbumManager;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final CreateAlbumActivity activity;

    AlbumItemClickListener(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        AlbumManager.Album album = this.activity.folderDialog.getFolder(position);
        // If the dialog returns no folder for the position, nothing changes and the dialog stays
        // open.
        if (album != null) {
            this.activity.selectedFolder = album;
            this.activity.loadFolders(album);
            this.activity.dismissFolderDialog();
        }
    }
}
