/*
 * Close action of the choose bar: a click finishes the LocalAlbumChooseActivity it was built with.
 * The ChooseBar reference is stored but never read.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LocalAlbumChooseActivity.ChooseBar bar;
    final LocalAlbumChooseActivity activity;

    CloseClickListener(LocalAlbumChooseActivity.ChooseBar chooseBar, LocalAlbumChooseActivity localAlbumChooseActivity) {
        this.bar = chooseBar;
        this.activity = localAlbumChooseActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
