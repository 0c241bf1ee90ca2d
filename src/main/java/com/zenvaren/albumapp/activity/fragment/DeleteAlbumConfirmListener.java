/*
 * Runs when the user confirms leaving the account. It removes the home-screen shortcut of each
 * album of the current user, then logs out and resets the cover through resetCover. The album list
 * is read from the user's AlbumDbHelper, with AlbumCache as the fallback when the query returns
 * null.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;
import android.util.Log;

import com.zenvaren.albumapp.cache.AlbumDbHelper;
import com.zenvaren.albumapp.shortcut.ShortcutUtil;
import com.zenvaren.albumapp.usercenter.LoginManager;

class DeleteAlbumConfirmListener implements DialogInterface.OnClickListener {
    final AlbumExitListener owner;
    DeleteAlbumConfirmListener(AlbumExitListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts; cancel does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // remove the shortcut of every stored album, then log out
            owner.owner.shortcutUtil = new ShortcutUtil(owner.owner.getContext());
            try {
               String userId = LoginManager.getInstance().getUserId();
               owner.owner.albumDb = AlbumDbHelper.open(owner.owner.getContext(), userId);
               owner.owner.albumList = owner.owner.albumDb.queryAll();
               // with the app open the albums tab's list is stored only when its view goes: use the shown list
               if (owner.owner.albumList == null) owner.owner.albumList = com.zenvaren.albumapp.api.cache.AlbumCache.getInstance().getAlbums();
               // If no list is available from either source, no shortcut is removed, but the
               // logout below still happens.
               if (owner.owner.albumList != null) {
                   for (int i = 0; i < owner.owner.albumList.size(); i++) {
                       Log.e("delete", "" + i);
                       owner.owner.currentAlbum = owner.owner.albumList.get(i);
                       owner.owner.shortcutUtil.removeShortcut(owner.owner.currentAlbum);
                   }
               }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed outside the try, so the logout runs even when loading albums or removing
            // shortcuts throws.
            owner.owner.resetCover();
        }
    }
}
