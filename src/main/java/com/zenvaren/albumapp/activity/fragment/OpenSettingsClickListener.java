/*
 * Opens MyFragmentSettingActivity from the profile tab on click, building the intent with the
 * fragment's activity and starting it through the fragment.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.activity.MyFragmentSettingActivity;

class OpenSettingsClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;

    OpenSettingsClickListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), MyFragmentSettingActivity.class);
        fragment.startActivity(intent);
    }
}
