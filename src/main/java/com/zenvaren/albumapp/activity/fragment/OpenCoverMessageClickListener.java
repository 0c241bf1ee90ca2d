/*
 * Opens CoverMessageActivity from the album tab on click, building the intent with the fragment's
 * activity and starting it through the fragment.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.activity.message.CoverMessageActivity;

class OpenCoverMessageClickListener implements View.OnClickListener {
    final AlbumFragment fragment;

    OpenCoverMessageClickListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), CoverMessageActivity.class);
        fragment.startActivity(intent);
    }
}
