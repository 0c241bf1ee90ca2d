/*
 * Enters selection mode from the select button: it calls selectAll on the album controller if
 * present, notifies actionListener, hides the normal title views and shows the cancel views with a
 * zero-count title. exitSelectMode reverses each visibility change.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

import com.zenvaren.albumapp.R;

class SelectClickListener implements View.OnClickListener {

    final LocalPhotoFragment owner;

    SelectClickListener(LocalPhotoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.albumViewController != null) {
            owner.albumViewController.selectAll();
        }
        if (owner.actionListener != null) {
            owner.actionListener.onEnterSelection();
        }
        owner.rightTitle.setVisibility(View.INVISIBLE);
        owner.selectButton.setVisibility(View.INVISIBLE);
        owner.leftTitle.setVisibility(View.INVISIBLE);
        owner.cancelTitle.setVisibility(View.VISIBLE);
        owner.cancelButton.setVisibility(View.VISIBLE);
        if (owner.folderTitle != null) {
            // Uses the same format string as showSelectedCount, starting at 0 selected.
            String string = owner.getResources().getString(R.string.album_select_format);
            String format = String.format(string, 0);
            owner.folderTitle.setText(format);
            owner.folderTitle.setVisibility(View.VISIBLE);
        }
    }

}
