/*
 * Reacts to login broadcasts on the album tab; actions are compared ignoring case. Login success
 * registers for push, resets the load cursor and starts a fresh album load. Logoff rebuilds the
 * list from albums cached on the device and clears the caches of results, comments and folders. A
 * login error changes nothing. Both the login-success and logoff branches reset the badge to 0.
 */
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
            if (intent.getAction().compareToIgnoreCase("com.album.loginok") == 0) {
                AlbumApplication.getInstance().registerPush();
                fragment.setListMode(true);
                // Emptying the cursor before startAlbumLoad keeps the new load from carrying on
                // from the position the previous load left.
                fragment.loadCursor.setLength(0);
                fragment.startAlbumLoad(true, true);
                fragment.setBadgeCount(0);
            } else if (intent.getAction().compareToIgnoreCase("com.album.loginerror") == 0) {
                // A login error leaves the list unchanged
            } else if (intent.getAction().compareToIgnoreCase("com.album.logoff") == 0) {

                fragment.setListMode(false);

                // The list is cleared before the cached albums are added, so no entries from the
                // earlier session stay behind; a null result from loadCurrentAlbums leaves the
                // list empty.
                fragment.albumList.clear();

                ArrayList<PhotoInfo> cached = com.zenvaren.albumapp.cache.AlbumCache.loadCurrentAlbums();
                if (cached != null)
                    fragment.albumList.addAll(cached);

                // A non-empty list is sorted with AlbumComparator and the adapter is told to
                // redraw; an empty list instead gets setListMode(true).
                if (fragment.albumList.size() > 0) {
                    Collections.sort(fragment.albumList, fragment.new AlbumComparator());
                    fragment.albumAdapter.notifyDataSetChanged();
                } else {
                    fragment.setListMode(true);
                }
                // AlbumCache is overwritten even when the list is empty, so it always matches what
                // the tab now holds.
                AlbumCache.getInstance().setAlbums(fragment.albumList);

                ResultCache.getInstance().clearAll();
                AlbumInfoCache.getInstance().clearComments();
                PhotoCache.getInstance().clearFolders();
                fragment.setBadgeCount(0);
            }
        }
    }
}
