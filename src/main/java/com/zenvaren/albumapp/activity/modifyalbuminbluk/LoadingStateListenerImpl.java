/*
 * Shows and hides the activity's loading dialog. The dialog is kept in the activity's
 * loadingDialog field so that a later hide can find and dismiss it.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import com.zenvaren.albumapp.assistant.ui.AlbumPickerHelper;

class LoadingStateListenerImpl implements AlbumPickerHelper.LoadingDialogs.LoadingDialogCallbacks {
    final ModifyTempPhotoInfoActivity activity;

    LoadingStateListenerImpl(ModifyTempPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowDialog() {
        activity.loadingDialog = AlbumPickerHelper.LoadingDialogs.createLoadingDialog(activity);
    }

    @Override
    public void onHideDialog() {
        // Clearing the field after dismissing makes a second hide call do nothing.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
