/*
 * Shows the add-progress dialog on the helper's activity, which must still be set. On hide it
 * notifies the selection listener once with status 0 and then dismisses the dialog. A hide with no
 * prior show only does the notification.
 */
package com.zenvaren.albumapp.assistant.ui;

class LoadingDialogCallback implements AlbumPickerHelper.LoadingDialogs.LoadingDialogCallbacks
{
    final AlbumPickerHelper owner;

    LoadingDialogCallback(AlbumPickerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onShowDialog() {
        owner.loadingDialog = AlbumPickerHelper.LoadingDialogs.createLoadingDialog(owner.activity);
    }

    @Override
    public void onHideDialog() {
        if(owner.callback != null){
            owner.callback.onPicked(0);
            owner.callback = null;
        }

        if(owner.loadingDialog != null){
            owner.loadingDialog.dismiss();
            owner.loadingDialog = null;
        }
    }
}
