/*
 * Opens UnConnectActicity from the album tab on click, using the fragment's activity as the
 * intent's context and starting it through the fragment.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.activity.UnConnectActicity;

class OpenUnconnectClickListener implements View.OnClickListener {
    final AlbumFragment fragment;

    OpenUnconnectClickListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent connectIntent = new Intent(fragment.getActivity(), UnConnectActicity.class);
        fragment.startActivity(connectIntent);
    }
}
