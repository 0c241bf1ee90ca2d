/*
 * A click listener that forwards each click to its owning AlbumSelectionPanel, which opens the
 * add-to-album popup when photos are selected.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class AddToAlbumClickListener implements View.OnClickListener {
    final AlbumSelectionPanel owner;

    AddToAlbumClickListener(final AlbumSelectionPanel newOwner) {
        owner = newOwner; 
        
    }
    
    @Override
    public void onClick(final View view) {
        owner.showAddToAlbumPopup(); 
        
    }
     
}
