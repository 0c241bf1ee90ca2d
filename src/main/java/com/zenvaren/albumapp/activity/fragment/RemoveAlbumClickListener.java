/*
 * Handles the context menu's remove-or-leave entry, choosing the action from the entry's current
 * label. If the label matches the fixed text, confirmAlbumAction(null) is called. Otherwise a
 * non-admin gets confirmAlbumAction plus shortcut removal, while an admin is sent to
 * ExitFromAlbumActivity with the selected album under "album_info". The menu is closed in every
 * case.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.activity.album.ExitFromAlbumActivity;
import com.zenvaren.albumapp.usercenter.LoginManager;

class RemoveAlbumClickListener implements View.OnClickListener {
    final AlbumFragment fragment;
    final TextView menuText;

    RemoveAlbumClickListener(AlbumFragment fragment, TextView menuText) {
        this.fragment = fragment;
        this.menuText = menuText;
    }

    @Override
    public void onClick(View view) {
        String text = menuText.getText().toString();
        //移除相册
        if (text.equals("\u79fb\u9664\u76f8\u518c")) {
            fragment.confirmAlbumAction(null);
        } else {
            //退出共享相册
            if (!LoginManager.getInstance().isAlbumAdmin(fragment.selectedAlbum)) {
                fragment.confirmAlbumAction(null);
                //删除快捷方式
                fragment.shortcutUtil.removeShortcut(fragment.selectedAlbum);
            } else {
                Intent intent = new Intent(fragment.getActivity(), ExitFromAlbumActivity.class);
                Bundle bundle = new Bundle();
                // The album is passed as a Serializable extra, so PhotoInfo must stay serializable
                // for this screen to receive it.
                bundle.putSerializable("album_info", fragment.selectedAlbum);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        }
        if (fragment.contextMenu != null) fragment.contextMenu.dismiss();
    }
}
