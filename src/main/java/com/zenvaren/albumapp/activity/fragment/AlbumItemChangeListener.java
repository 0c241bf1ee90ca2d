/*
 * Keeps the album tab's list in step with remote album sources. When a RemoteAlbumSource reports a
 * change, the album's counts are refreshed, the matching list entry gets the new size, and the
 * whole list is written back to AlbumCache. Changes from other source types are ignored.
 */
package com.zenvaren.albumapp.activity.fragment;

import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.DataChangeListener;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;

class AlbumItemChangeListener implements DataChangeListener {
    final AlbumFragment fragment;

    AlbumItemChangeListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(AbstractDataSource source, int requestIndex, int count) {
        // a destroyed albums tab's listener stays on the shared sources until it is collected
        if (source == null || !fragment.isAdded()) {
            return;
        }

        // Only remote sources carry an album; a change from any other source type leaves the list
        // and the cache as they are.
        if (source instanceof RemoteAlbumSource) {
            PhotoInfo albumInfo = ((RemoteAlbumSource)source).getAlbum();
            fragment.refreshAlbumCounts(albumInfo);

            for (int ii = 0; ii < fragment.albumList.size(); ii++) {
                // Entries are matched by exact url and only the first match is updated. If no
                // entry matches, the list is still written to the cache unchanged.
                if (albumInfo.url.compareTo(fragment.albumList.get(ii).url) == 0) {
                    fragment.albumList.get(ii).size = albumInfo.size;
                    break;
                }
            }
            AlbumCache.getInstance().setAlbums(fragment.albumList);
        }
    }
}
