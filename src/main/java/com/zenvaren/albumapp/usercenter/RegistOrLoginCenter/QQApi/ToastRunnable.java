/*
 * Posted through runOnUiThread by showToastAndFinish: it shows msg as a toast only when it is
 * non-empty, then always finishes the QQ login activity.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi;

import android.text.TextUtils;

import com.zenvaren.albumapp.util.AppUtil;

class ToastRunnable implements Runnable {
	final QQLoginActivity activity;
	final String msg;
	
	ToastRunnable(QQLoginActivity qqLoginActivity, String msg) {
		this.activity = qqLoginActivity;
		this.msg = msg;
	}
				@Override
				public void run() {
					if (!TextUtils.isEmpty(msg))
						AppUtil.showToast(activity, msg);
					activity.finish();
				}
}
