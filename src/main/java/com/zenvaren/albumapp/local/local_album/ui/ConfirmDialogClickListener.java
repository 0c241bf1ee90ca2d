/*
 * Handles the confirm button of the album-name dialog: it closes the dialog, then, if a name was
 * typed and photos are selected, starts ModifyTempPhotoInfoActivity for a new album with their
 * media IDs.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.text.TextUtils;
import android.view.View;

import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.util.EditTextDialog;

import java.util.ArrayList;
import java.util.Map;

class ConfirmDialogClickListener implements View.OnClickListener {
    final AlbumSelectionPanel panel;
    final EditTextDialog dialog;

    ConfirmDialogClickListener(AlbumSelectionPanel albumSelectionPanel, EditTextDialog editTextDialog) {
        this.panel = albumSelectionPanel;
        this.dialog = editTextDialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, including one with an empty name, which leads to no
        // further action.
        this.dialog.dismiss();
        String albumName = this.dialog.getText();
        if (!TextUtils.isEmpty(albumName)) {
            SelectionController.SelectedItems selectedItems = this.panel.getSelectedPhotos();
            if (selectedItems != null && selectedItems.size() > 0) {
                ArrayList<Integer> imgList = new ArrayList<>();
                // Only the media IDs are collected, in the map's iteration order; the map keys are
                // not used.
                for (Map.Entry<Integer, MediaItem> item : selectedItems.entrySet()) {
                    imgList.add(Integer.valueOf(item.getValue().mediaId));
                }
                ModifyTempPhotoInfoActivity.startForCreatedAlbum(this.panel.getActivity(), albumName, imgList, 1);
            }
        }
    }
}
