/*
 * Click handler for rows of the album picker. It reads the AlbumItem stored as the tag of the
 * row's album_cover view and closes the dialog. It then tells the dialog's listener either to
 * create a new album or which album was chosen.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

class AlbumItemClickListener implements View.OnClickListener {
    final AlbumSelectDialog.AlbumListAdapter adapter;

    AlbumItemClickListener(AlbumSelectDialog.AlbumListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View cover = v.findViewById(R.id.album_cover);
        try {
            if (cover != null) {
                // A tag that is not an AlbumItem throws ClassCastException, which the catch below
                // swallows, so the click is ignored.
                AlbumSelectDialog.AlbumItem albumItem = (AlbumSelectDialog.AlbumItem) cover.getTag();
                if (albumItem != null) {
                    adapter.dialog.dismiss();
                    if (albumItem.isCreateNew()) {
                        adapter.dialog.listener.onCreateNewAlbum();
                    } else {
                        PhotoInfo pi = new PhotoInfo(albumItem);
                        adapter.dialog.listener.onAlbumSelected(pi);
                    }
                }
            }
        } catch (ClassCastException ex) {

        }
    }
}
