/*
 * Opens the nickname editor on click by calling editNickName on the profile fragment; it touches
 * no other state.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class PopupActionClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;

    PopupActionClickListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.editNickName();
    }
}
