/*
 * Handles taps in the picker's folder dialog. The tapped album becomes selectedFolder, the grid
 * loads it, and the dialog closes. A position with no folder leaves everything unchanged.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zenvaren.albumapp.local.local_album.media.AlbumManager;

class ImageSelectFolderClickListener implements AdapterView.OnItemClickListener {
    final LocalImageSelectActivity activity;

    ImageSelectFolderClickListener(LocalImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumManager.Album folder = activity.folderDialog.getFolder(position);
        if (folder != null) {
            activity.selectedFolder = folder;
            activity.loadFolders(folder);
            activity.dismissFolderDialog();
        }
    }
}
