package com.zenvaren.albumapp.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final PhotoCommentActivity activity;

    CloseClickListener(PhotoCommentActivity paramPhotoCommentActivity) {
        this.activity = paramPhotoCommentActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Saves the typed input first, then closes the screen; saving must come before finish().
        this.activity.saveInput();
        this.activity.finish();
    }
}
