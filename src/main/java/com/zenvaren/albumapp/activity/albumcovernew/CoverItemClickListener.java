/*
 * Opens the clip screen for a tapped cover, passing the adapter's album id, uuid and album name
 * plus the cover's path.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zenvaren.albumapp.activity.albumcover.AlbumClipPhotoActivity;
import com.zenvaren.albumapp.model.Photo;

class CoverItemClickListener implements AdapterView.OnItemClickListener {
    final CoverGridAdapter adapter;

    CoverItemClickListener(CoverGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null when the position is outside the list; such taps do nothing.
        Photo cover = this.adapter.getCoverAt(position);
        if (cover != null) {
            // The activity is taken from the inflater's context, and setup builds that inflater
            // from the activity. cover.getPath() fills both path arguments.
            AlbumClipPhotoActivity.startClip((Activity) this.adapter.inflater.getContext(), this.adapter.albumId, this.adapter.uuid, this.adapter.albumName, cover.getPath(), null, cover.getPath());
        }
    }
}
