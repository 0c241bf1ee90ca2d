/*
 * Click listener that dismisses the create-album dialog it was built with; initViews installs it
 * on the back title by default.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

class CreateAlbumDismissListener implements View.OnClickListener {
    
    final CreateAlbumDialog dialog;
    
    CreateAlbumDismissListener(CreateAlbumDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onClick(View v) {
        dialog.dismiss();
    }

}
