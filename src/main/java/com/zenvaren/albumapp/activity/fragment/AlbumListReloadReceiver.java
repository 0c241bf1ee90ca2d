package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.cache.AlbumInfoCache;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.api.cache.ResultCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

import java.util.ArrayList;
import java.util.Collections;

class AlbumListReloadReceiver extends BroadcastReceiver {
    final AlbumFragment fragment;

    AlbumListReloadReceiver(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            // On login, albums are reloaded from scratch with the list hidden and the old error
            // text cleared.
            if (intent.getAction().compareToIgnoreCase("com.album.loginok") == 0) {
                AlbumApplication.getInstance().registerPush();
                fragment.setListVisible(false);
                // setLength(0) empties the shared error buffer in place.
                fragment.errorMessage.setLength(0);
                fragment.loadAlbums(true, true);
                fragment.setHeaderText(false, "");
            } else if (intent.getAction().compareToIgnoreCase("com.album.loginerror") == 0) {
                // A login error leaves the list unchanged
            } else if (intent.getAction().compareToIgnoreCase("com.album.logoff") == 0) {

                // On log-off, only locally cached albums are shown, sorted by AlbumDateComparator,
                // or the empty state if there are none.
                fragment.setListVisible(true);

                fragment.albums.clear();

                ArrayList<PhotoInfo> cached = fragment.loadCachedAlbums();
                // A null cache result counts as no albums.
                if (cached != null)
                    fragment.albums.addAll(cached);

                if (fragment.albums.size() > 0) {
                    Collections.sort(fragment.albums, fragment.new AlbumDateComparator());
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    fragment.setEmptyState(true);
                }
                // The list is republished even when empty, so albums from the previous account do
                // not stay in AlbumCache.
                AlbumCache.getInstance().setAlbums(fragment.albums);

                // The result, album-item and folder caches are cleared, and the album count is
                // reset to 0.
                ResultCache.getInstance().clearAll();
                AlbumInfoCache.getInstance().clearAlbumItems();
                PhotoCache.getInstance().clearFolders();
                fragment.setAlbumCount(0);
            }
        }
    }
}
