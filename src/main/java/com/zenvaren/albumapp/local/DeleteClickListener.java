/*
 * Each click on the delete button builds and shows a new confirmation dialog on the page.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final PhotoPage deal;

    DeleteClickListener(PhotoPage instance) {
        deal = instance;
    }

    @Override
    public void onClick(View v) {
        deal.showDeleteDialog();
    }
}
