/*
 * Opens the upload popup for the album stored as the tapped view's tag.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

import com.zenvaren.albumapp.api.PhotoInfoCatalog;

class ItemTagClickListener implements View.OnClickListener {

    final AlbumFragment.AlbumItemHolder holder;

    ItemTagClickListener(final AlbumFragment.AlbumItemHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a PhotoInfo; a null tag is ignored.
        final PhotoInfoCatalog.PhotoInfo info = (PhotoInfoCatalog.PhotoInfo)view.getTag();
        if (info != null) {
            this.holder.fragment.showUploadPopup(view, info);
        }
    }
}
