/*
 * Screen with no title bar that runs Weibo SSO login as soon as it is created and reports the
 * result through a local broadcast. onCreate builds the a_2 and the SsoHandler, then calls login,
 * which starts authorization. The SSO result returns through onActivityResult, which passes it to
 * the SsoHandler so that a WeiboAuthCallback method runs. Each callback path calls showToast,
 * which finishes the screen. The failure paths also broadcast a login cancel through LoginManager.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.WeiboApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.StatAgentActivity;
import com.zenvaren.albumapp.usercenter.LoginManager;

public class WeiboLoginActivity extends StatAgentActivity {

	private a_2 weiboAuth = null;
	private SsoHandler ssoHandler = null;
	private Oauth2AccessToken accessToken = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weibo_login);

		// Must come before login: with ssoHandler still null, login does nothing and the screen
		// stays open.
		initWeiboSdk(this);
		login();
	}

	/**
	 * @Description：登陆方法，直接调用
	 */
	public void login() {
		// accessToken is assigned only in onComplete, so the call from onCreate always takes the
		// SSO branch. The broadcast branch is reached only after a valid token has been stored.
		if (accessToken == null || !accessToken.isSessionValid()) {
			// 发起 SSO 授权
			if (ssoHandler != null) {
				ssoHandler.authorize(new WeiboAuthCallback());
			}
		} else {
			// 获取 token
			String code = accessToken.getToken();
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
			// Uses the same action and extra key as onComplete's broadcast, so receivers handle
			// both paths alike. Unlike onComplete, this branch does not finish the screen.
			Intent intent = new Intent("com.album.login.WB");
			intent.putExtra("code_WB", code);
			localBroadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * @Description： 微博SDK登陆初始化
	 */
	public void initWeiboSdk(Activity activity) {
		if (activity != null) {
			weiboAuth = new a_2(activity, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(activity, weiboAuth);
		}
	}

	/**
	 * @Description： 显示错误信息并关闭界面 为了方便Runnable调用
	 * @param message 错误提示信息，为空时只关闭界面
	 */
	public void showToast(String message) {
		// runOnUiThread makes the toast and finish run on the main thread whatever thread calls
		// this. Every call closes the screen, even with a null message.
		runOnUiThread(new ErrorToastRunnable(this, message));
	}

	void clearUserSession() {
		// Called by every failure path of WeiboAuthCallback to report a login cancel through
		// LoginManager.
		LoginManager.getInstance().broadcastLogCancel();
	}

	/**
	 * Passed to SsoHandler.authorize. Its methods run only after onActivityResult has passed the
	 * SSO result to authorizeCallBack.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle bundle) {
			// Stored in the field so that a later login call can rebroadcast the token without
			// authorizing again.
			accessToken = Oauth2AccessToken.parseAccessToken(bundle);
			if (accessToken.isSessionValid()) {
				accessToken.toString();
				// 获取 token
				String code = accessToken.getToken();
				// 发送广播，让主界面结束对话框，并开启上传 微博 code
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
				Intent intent = new Intent("com.album.login.WB");
				intent.putExtra("code_WB", code);
				localBroadcastManager.sendBroadcast(intent);

				WeiboLoginActivity.this.showToast(null);
			} else {
				// When the key is absent, getString returns null, so the toast text ends in
				// "null".
				String code = bundle.getString("code");
				WeiboLoginActivity.this.showToast("\u5fae\u535a\u767b\u9646\u5931\u8d25\uff1a" + code);
				clearUserSession();
			}
		}

		@Override
		public void onWeiboException(WeiboException error) {
			WeiboLoginActivity.this.showToast("\u5fae\u535a\u767b\u9646\u5931\u8d25\uff1a" + error.getMessage());
			clearUserSession();
		}

		@Override
		public void onCancel() {
			WeiboLoginActivity.this.showToast("\u5fae\u535a\u767b\u9646\uff1a\u53d6\u6d88\u6388\u6743");
			clearUserSession();
		}
	}

	/**
	 * SSO 授权回调 重要：发起 SSO 登陆的Activity 必须重写 onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的Activity 必须重写 onActivityResult
		if (null != ssoHandler) {
			// Without this step the SsoHandler never sees the SSO result, no WeiboAuthCallback
			// method runs, and the screen stays open.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
