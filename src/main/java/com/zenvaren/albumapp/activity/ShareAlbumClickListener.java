/*
 * Handles a tap on an album entry in the share picker. It reads the PhotoInfo tagged on the
 * entry's cover view and passes it to the activity's listener, either as the chosen album or as a
 * cancel.
 */
package com.zenvaren.albumapp.activity;

import android.text.TextUtils;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

class ShareAlbumClickListener implements View.OnClickListener {
    final ShareImgsActivity.AlbumPickerAdapter adapter;

    ShareAlbumClickListener(ShareImgsActivity.AlbumPickerAdapter albumPickerAdapter) {
        this.adapter = albumPickerAdapter;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        // A missing cover view, a null tag or a tag of another type leaves the tap without effect.
        // The other-type case is caught as ClassCastException below.
        view = view.findViewById(R.id.album_cover);
        try {
            if (view != null) {
                PhotoInfo album = (PhotoInfo) view.getTag();
                if (album != null) {
                    // Entries with an empty url whose thumbnailUrl (the name) equals the
                    // placeholder text, ignoring case, call onCancel.
                    if ((!TextUtils.isEmpty(album.url)) || (album.thumbnailUrl
                            .compareToIgnoreCase("新建相册") != 0))
                        this.adapter.activity.listener.onAlbumSelected(album);
                    else
                        this.adapter.activity.listener.onCancel();
                }
            }
        } catch (ClassCastException e) {
            // ignore it
        }
    }
}
