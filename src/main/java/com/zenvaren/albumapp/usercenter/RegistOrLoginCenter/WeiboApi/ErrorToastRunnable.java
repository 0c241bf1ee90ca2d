/*
 * Shows the given message as a toast only when it is non-empty, then always finishes the activity.
 * A null message therefore just closes the screen; WeiboLoginActivity.showToast posts this
 * runnable.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.WeiboApi;

import android.text.TextUtils;

import com.zenvaren.albumapp.util.AppUtil;

/**
 * @Description：提示信息序列，让信息加在主线程上显示toast
 */
class ErrorToastRunnable implements Runnable {
	final String message;
	final WeiboLoginActivity activity;

	ErrorToastRunnable(WeiboLoginActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		if (!TextUtils.isEmpty(message)) {
			AppUtil.showToast(activity, message);
		}
		activity.finish();
	}
}
