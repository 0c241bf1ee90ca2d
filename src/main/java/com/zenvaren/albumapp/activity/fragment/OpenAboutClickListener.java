/*
 * Opens AboutActivity from the profile tab on click, using the fragment's activity to build the
 * intent and the fragment to start it.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.activity.AboutActivity;

class OpenAboutClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;

    OpenAboutClickListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
        fragment.startActivity(intent);
    }
}
