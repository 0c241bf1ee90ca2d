package com.zenvaren.albumapp.activity.member;

import android.view.View;

/** The member list's remove button: turns the rows' remove buttons on and off. */
class RemoveModeClickListener implements View.OnClickListener {
    final AlbumMemberActivity activity;

    RemoveModeClickListener(AlbumMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRemoveMode();
    }
}
