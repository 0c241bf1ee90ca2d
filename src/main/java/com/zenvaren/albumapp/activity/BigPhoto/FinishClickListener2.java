/*
 * Back action of the local album top bar: a click finishes the LocalAlbumActivity. The TopBar
 * reference is stored but not used by onClick.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final LocalAlbumActivity.TopBar topBar;
    final LocalAlbumActivity activity;

    FinishClickListener2(LocalAlbumActivity.TopBar topBar, LocalAlbumActivity localAlbumActivity) {
        this.topBar = topBar;
        this.activity = localAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
