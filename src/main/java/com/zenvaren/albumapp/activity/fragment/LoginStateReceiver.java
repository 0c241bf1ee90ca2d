/*
 * Refreshes the profile tab on login broadcasts; actions are compared ignoring case. Login
 * success, login error and logoff each call updateViews. Login success also starts
 * DownloadHeadTask for the stored avatar URL. Other actions are only logged.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.usercenter.LoginManager;

class LoginStateReceiver extends BroadcastReceiver {
    final AlbumFragment2 fragment;

    LoginStateReceiver(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            LogUtil.debug("BroadcastReceiver","myfragment start:" + intent.getAction());
            //登录成功时，加载用户头像
            if (intent.getAction().compareToIgnoreCase("com.album.loginok") == 0) {
                fragment.updateViews();
                String iconUrl = LoginManager.getInstance().getStore().getAvatarUrl();
                // No download starts when the avatar URL is empty or contains the fixed substring,
                // so the head image keeps whatever updateViews set.
                if (!TextUtils.isEmpty(iconUrl) && iconUrl.indexOf("photoalbum.example") == -1)
                    fragment.new DownloadHeadTask().execute(iconUrl);
            } else if (intent.getAction().compareToIgnoreCase("com.album.loginerror") == 0) {
                fragment.updateViews();
            } else if (intent.getAction().compareToIgnoreCase("com.album.logoff") == 0) {
                fragment.updateViews();
            }
            LogUtil.debug("BroadcastReceiver","myfragment end:" + intent.getAction());
        }
    }
}
