/*
 * Turns login lifecycle broadcasts into UI changes on the LoginMainActivity it holds. Actions are
 * matched without regard to case, and each recognised one is stored in the activity's loginStatus;
 * a null or unrecognised action does nothing.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver {
	final LoginMainActivity activity;
	LoginResultReceiver(LoginMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction()!=null){
			// Success and log-off both close the login screen, while error and cancel only hide
			// the loading indicator and leave the screen open; logstart shows a loading message
			// and passes 10000 to the helper.
			if (intent.getAction().compareToIgnoreCase("com.album.loginok") == 0) {
				activity.finish();
				activity.loginStatus = "com.album.loginok";
			} else if (intent.getAction().compareToIgnoreCase(
					"com.album.loginerror") == 0) {
                activity.dismissLoading();
				activity.loginStatus = "com.album.loginerror";
			} else if (intent.getAction().compareToIgnoreCase(
					"com.album.logoff") == 0) {
				activity.finish();
				activity.loginStatus = "com.album.logoff";
			} else if (intent.getAction().compareToIgnoreCase(
					"com.album.logcancel") == 0) {
                activity.dismissLoading();
				activity.loginStatus = "com.album.logcancel";
			} else if (intent.getAction().compareToIgnoreCase(
					"com.album.logstart") == 0) {
				{
					activity.loginStatus = "com.album.logstart";
                    activity.showLoadingAndDismissAfter("数据加载中", 10000);
				}
			}
		}
	}
}
