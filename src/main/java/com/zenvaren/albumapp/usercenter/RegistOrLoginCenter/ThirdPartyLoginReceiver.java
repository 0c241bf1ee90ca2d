/*
 * Takes a platform tag and an authorisation code from the WX, WB and QQ login broadcasts. It then
 * starts the activity's LoginTask with platform, code and uid, in that order.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ThirdPartyLoginReceiver extends BroadcastReceiver {
	final LoginMainActivity activity;
	ThirdPartyLoginReceiver(LoginMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String code = "", uid = "", platform = "";
		if (action.compareToIgnoreCase("com.album.login.WX") == 0) {
			platform = "WX";
			code = intent.getStringExtra("code_WX");
		} else if (action.compareToIgnoreCase("com.album.login.WB") == 0) {
			platform = "WB";
			code = intent.getStringExtra("code_WB");
		} else if (action.compareToIgnoreCase("com.album.login.QQ") == 0) {
			// QQ is tagged QQC and is the only platform that also supplies a uid, taken from the
			// broadcast QQLoginActivity sends; the others pass uid as an empty string.
			platform = "QQC";
			code = intent.getStringExtra("code_QQ");
			uid = intent.getStringExtra("code_uid_QQ");
		}
		// An unmatched action leaves platform empty, and a missing code extra is empty too, so
		// neither starts a login task.
		if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(code)) {
			activity.new LoginTask().execute(platform, code, uid);
		}
	}
}
