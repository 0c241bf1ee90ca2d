/*
 * Routes each grid item click to the controller's external listener when one is set, and otherwise
 * to its own handleItemClick.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    final SelectionController owner;

    ItemClickDispatcher(SelectionController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A set listener fully replaces the built-in selection toggling and viewer launch.
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(parent, view, position, id);
        } else {
            owner.handleItemClick(parent, view, position, id);
        }

    }
}
