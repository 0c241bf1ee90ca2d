/*
 * Handles a tap on the exit row of the profile page. When the name label shows the not-logged-in
 * text, it asks whether to close the app. Otherwise it shows a popup menu with two items. That
 * popup is a ContentDialog kept in the fragment's exitDialog field; it is built on the first tap
 * and shown again on later taps. The dialog and menu buttons are handled by ExitConfirmListener,
 * DeleteAlbumConfirmListener, ExitAlbumMenuListener and PopupDismissClickListener, each of which
 * reaches back through owner.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ContentDialog;

class AlbumExitListener implements View.OnClickListener {
    final AlbumFragment2 owner;
    AlbumExitListener(AlbumFragment2 owner)
    {
        this.owner = owner;
    }

    /**
     * Confirming runs ExitConfirmListener, which ends the process; the cancel button has a null
     * handler.
     */
    final void showCloseDialog() {
        AppUtil.showDialog(owner.getActivity(), AppUtil.getString(R.string.close_app_dlg_title),
                AppUtil.getString(R.string.close_app_dlg_content),
                AppUtil.getString(R.string.confirm), AppUtil.getString(R.string.cancel),
                null, new ExitConfirmListener(this));
    }

    /**
     * Opened from the popup's exit-account item; confirming hands off to
     * DeleteAlbumConfirmListener, which removes album shortcuts and logs out.
     */
    final void showExitDialog() {
        AppUtil.showDialog(owner.getActivity(), AppUtil.getString(R.string.exit_app_dlg_title),
                AppUtil.getString(R.string.exit_app_dlg_content),
                AppUtil.getString(R.string.confirm), AppUtil.getString(R.string.cancel),
                null, new DeleteAlbumConfirmListener(this));
    }

    private void showPopupMenu() {
        View contentView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.context_exit_album, null);
        if (contentView != null) {
            TextView itemView = (TextView) contentView.findViewById(R.id.item_exit_account);
            if (itemView != null) {
                itemView.setOnClickListener(new ExitAlbumMenuListener(this));
            }
            itemView = (TextView) contentView.findViewById(R.id.item_exit_album);
            if (itemView != null) {
                itemView.setOnClickListener(new PopupDismissClickListener(this));
            }
            // The dialog is built once from the first inflated view and stored in the fragment, so
            // later taps show that same dialog again.
            if (owner.exitDialog == null)
            {
                owner.exitDialog = new ContentDialog(owner.getActivity(), contentView);
            }
            owner.exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Login state is read from the label text: refreshUserInfo sets it to the not_login string
        // whenever there is no valid session.
        if (owner.nameView.getText().equals(AppUtil.getString(R.string.not_login))) {
            showCloseDialog();
        } else {
            showPopupMenu();
        }
    }
}
