/*
 * A long press outside select mode enters multi-select and selects the pressed item.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;
import android.widget.AdapterView;

class GridItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final LocalAlbumFragment fragment;

    GridItemLongClickListener(LocalAlbumFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!fragment.selectionController.isSelectMode())
        {
            fragment.setSelectMode(true);
            fragment.selectionController.toggleSelection(position);
        }
        // The press is consumed even when already in select mode, so it never falls through to
        // other handlers.
        return true;
    }
}
