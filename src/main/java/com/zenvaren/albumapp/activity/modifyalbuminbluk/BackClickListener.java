/*
 * Routes a click on the back view to the activity's exit confirmation, the same prompt that the
 * back key shows.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ModifyTempPhotoInfoActivity activity;

    BackClickListener(ModifyTempPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitConfirm();
    }
}
