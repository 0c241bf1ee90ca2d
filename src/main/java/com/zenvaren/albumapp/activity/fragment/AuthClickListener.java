/*
 * Starts an update check with UpdateManager for the hosting activity, then flags the fragment with
 * setManualUpdate(true) to mark the check as user-started.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;

    AuthClickListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        com.e.update.UpdateManager.getInstance().startCheck(fragment.getActivity());
        fragment.setManualUpdate(true);
    }
}
