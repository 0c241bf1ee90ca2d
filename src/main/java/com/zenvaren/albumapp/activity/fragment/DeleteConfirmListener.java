/*
 * When the positive button is pressed, this calls deleteAlbum for the fragment's selected album
 * with the delete-or-quit flag, then removes that album's shortcut. The shortcut removal runs
 * right after deleteAlbum returns; nothing here checks whether the removal succeeded.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AlbumFragment fragment;
    final boolean deleteAlbum;

    DeleteConfirmListener(AlbumFragment fragment, boolean deleteAlbum) {
        this.fragment = fragment;
        this.deleteAlbum = deleteAlbum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.deleteAlbum(fragment.selectedAlbum, deleteAlbum);
            //删除快捷方式
            fragment.shortcutUtil.removeShortcut(fragment.selectedAlbum);
        }
    }
}
