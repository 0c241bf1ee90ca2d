/*
 * Receives broadcasts confirming that an album's cover, name or description was changed, and
 * applies the change to the matching entry in the owning fragment's album list. Albums are matched
 * by comparing their url field with the "uuid" extra, and only the first match is updated. Each
 * update is pushed to the shared AlbumCache as the whole list. A cover update also refreshes the
 * displayed cover and stores the blurred-cover path in AlbumCoverPrefs, under the same key that
 * CoverLoadTask later reads.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.config.prefs.AlbumCoverPrefs;
import com.zenvaren.albumapp.util.ImageUtils;

/**
 * Holds its fragment for its whole life and reads and writes the fragment's albumList directly, on
 * the thread that delivers the broadcast.
 */
class AlbumUpdateReceiver extends BroadcastReceiver {

    final AlbumFragment fragment;

    AlbumUpdateReceiver(final AlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Actions are compared ignoring case; any action other than the three below is ignored.
        if (action.compareToIgnoreCase("com.album.cover.update.ok") == 0) {
            String uuid = intent.getStringExtra("uuid");
            String coverUrl = intent.getStringExtra("coverurl");
            String coverBlurUrl = intent.getStringExtra("coverblururl");
            // Both the uuid and the cover URL are required, while the blurred URL is optional; if
            // either required extra is empty, nothing changes.
            if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(coverUrl)) {
                for (int i = 0; i < this.fragment.albumList.size(); i++) {
                    if (this.fragment.albumList.get(i).url.compareTo(uuid) == 0) {
                        this.fragment.albumList.get(i).previewUrl = coverUrl;
                        this.fragment.albumList.get(i).fallbackUrl = coverUrl;
                        // The note field gets the blurred URL, or the plain cover URL when no
                        // blurred one was sent.
                        this.fragment.albumList.get(i).note = (TextUtils.isEmpty(coverBlurUrl) ? coverUrl : coverBlurUrl);

                        this.fragment.displayAlbumCover(this.fragment.albumList.get(i));
                        AlbumCache.getInstance().setAlbums(this.fragment.albumList);
                        String coverKey = "";
                        String sourceUrl = this.fragment.albumList.get(i).previewUrl;
                        if (TextUtils.isEmpty(sourceUrl))
                        {
                            sourceUrl = this.fragment.albumList.get(i).fallbackUrl;
                        }
                        if (!TextUtils.isEmpty(sourceUrl))
                        {
                            coverKey = ImageUtils.md5String(sourceUrl);
                        }
                        AlbumCoverPrefs.setBlurCover(this.fragment.albumList.get(i).url + coverKey, TextUtils.isEmpty(coverBlurUrl) ? coverUrl : coverBlurUrl);
                        return;
                    }
                }
                return;
            }
        } else if (action.compareToIgnoreCase("com.album.name.update.ok") == 0) {
            String uuid = intent.getStringExtra("uuid");
            String albumNewName = intent.getStringExtra("album_new_name");
            if (uuid == null || uuid.isEmpty() || albumNewName == null || albumNewName.isEmpty()) {
                return;
            }
            for (int i = 0; i < this.fragment.albumList.size(); i++) {
                if (this.fragment.albumList.get(i).url.compareTo(uuid) == 0) {
                    // update album name
                    this.fragment.albumList.get(i).thumbnailUrl = albumNewName;
                    AlbumCache.getInstance().setAlbums(this.fragment.albumList);

                    this.fragment.refreshAlbumName(this.fragment.albumList.get(i));
                    return;
                }
            }
            return;
        } else if (action.compareToIgnoreCase("com.album.desc.update.ok") == 0) {
            String uuid = intent.getStringExtra("uuid");
            String albumNewDesc = intent.getStringExtra("album_new_desc");
            if (uuid == null || uuid.isEmpty() || albumNewDesc == null || albumNewDesc.isEmpty()) {
                return;
            }
            for (int i = 0; i < this.fragment.albumList.size(); i++) {
                if (this.fragment.albumList.get(i).url.compareTo(uuid) == 0) {
                    // update album description
                    this.fragment.albumList.get(i).originalUrl = albumNewDesc;
                    AlbumCache.getInstance().setAlbums(this.fragment.albumList);

                    return;
                }
            }
            return;
        }
    }

}
