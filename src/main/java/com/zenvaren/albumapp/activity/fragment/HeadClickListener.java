/*
 * Reacts to taps on the profile head image. It plays a small press animation, then starts login
 * when nobody is logged in, or opens the single-image picker to choose a new head image.
 * editNickName triggers it through performClick to reach login.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserStore;

class HeadClickListener implements View.OnClickListener {
    final AlbumFragment2 owner;

    HeadClickListener(AlbumFragment2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AnimationUtils animationUtils = new AnimationUtils();
        v.startAnimation(AnimationUtils.loadAnimation(owner.getContext(), R.anim.push_down_small));
        UserStore sharedPerfs = LoginManager.getInstance().getStore();
        // Login state here comes from LoginManager rather than from the label text that
        // AlbumExitListener checks.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().startLogin(owner.getActivity());
        } else {
            owner.openImageSelector();
        }
    }
}
