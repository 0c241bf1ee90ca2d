/*
 * Forwards every grid tap unchanged to the fragment's SelectionController, which decides whether
 * the tap selects an item or does something else.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalAlbumFragment fragment;

    GridItemClickListener(LocalAlbumFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.selectionController.handleItemClick(parent, view, position, id);
    }
}
