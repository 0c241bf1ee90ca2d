/*
 * Click handler for the delete dialog's confirm button: it dismisses the dialog first, then
 * deletes the selection through AlbumUtils.deleteSelected, which also clears the selection and
 * rescans.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Dialog;
import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final LocalAlbumFragment fragment;
    final SelectionController.SelectedItems selection;

    DeleteConfirmListener(Dialog dialog, LocalAlbumFragment f, SelectionController.SelectedItems selection) {
        this.dialog = dialog;
        this.fragment = f;
        this.selection = selection;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AlbumUtils.deleteSelected(fragment, selection);
    }
}
