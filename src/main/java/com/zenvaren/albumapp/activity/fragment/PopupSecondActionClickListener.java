/*
 * Also opens the nickname editor on click through editNickName, the same action as the first popup
 * entry.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class PopupSecondActionClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;

    PopupSecondActionClickListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.editNickName();
    }
}
