/*
 * Handles taps in the folder popup. The tapped album becomes the fragment's current folder, the
 * grid is forced to show it, and the popup closes. Rows for which the popup returns no folder are
 * ignored, and the popup then stays open.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zenvaren.albumapp.local.local_album.media.AlbumManager;

class FolderItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalAlbumFragment fragment;

    FolderItemClickListener(LocalAlbumFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        AlbumManager.Album folder = fragment.folderPopup.getFolder(position);
        if (folder != null)
        {
            fragment.currentFolder = folder;
            fragment.selectFolder(folder, true);
            fragment.dismissPopup();
        }
    }
}
