/*
 * Opens the album context menu on a long press and reports whether the press was consumed.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

import com.zenvaren.albumapp.common.tools.LogUtil;

class ItemLongClickListener implements View.OnLongClickListener {

    final AlbumFragment.AlbumItemHolder holder;

    ItemLongClickListener(final AlbumFragment.AlbumItemHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        LogUtil.verbose("onItemLongClick", "onItemLongClick");
        // The fragment's result is returned directly, so false lets the press continue to a normal
        // click.
        return this.holder.fragment.showAlbumContextMenu(view);
    }

}
