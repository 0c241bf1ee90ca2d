/*
 * Runs QQ authorisation as a short-lived screen: onCreate builds the client in tencentApi and
 * starts the login, and the outcome arrives at a LoginListener, either directly or through
 * onActivityResult. Success sends the open ID and access token as the local broadcast that
 * ThirdPartyLoginReceiver handles, while cancel, error or a bad response resets the user center
 * through LoginManager. Every path closes this activity via showToastAndFinish.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;

import com.tencent.tauth.c;
import com.tencent.tauth.d;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.usercenter.LoginManager;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {
	private c tencentApi;

	/**
	 * Treats a package as installed only when its info resolves and it has a non-empty label; a
	 * missing package makes getApplicationInfo throw, which is caught and yields false.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			String appName = packageManager.getApplicationLabel(appInfo).toString();
			if (!TextUtils.isEmpty(appName)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	void resetUserCenter() {
		LoginManager.getInstance().broadcastLogCancel();
	}

	public void startLogin(Activity activity, com.tencent.tauth.b  listener) {
		if (tencentApi != null) {
			tencentApi.a(activity, (String) null, listener);
		} else {
			// Without a client the screen closes at once, and the empty message means no toast is
			// shown.
			showToastAndFinish("");
		}
	}

	public void initTencent(Context context) {
		// The existing client is kept unless it is null or its a() returns false.
		if (tencentApi == null || !tencentApi.a()) {
			tencentApi = c.a("YOUR_QQ_APP_ID", context);
		}
	}

	public void showToastAndFinish(String msg) {
		this.runOnUiThread(new ToastRunnable(this, msg));
	}

	public class LoginListener implements com.tencent.tauth.b {

		@Override
		public void b() {
			showToastAndFinish("QQ登陆：取消授权");
			// On cancel the user center is reset through LoginManager in addition to closing.
			QQLoginActivity.this.resetUserCenter();
		}

		@Override
		public void a(d error) {
			String errMsg = error.b;
			showToastAndFinish("QQ登陆失败：" + errMsg);
			QQLoginActivity.this.resetUserCenter();
		}

		@Override
		public void a(Object response) {
			try {
				JSONObject json = (JSONObject) response;
				// A missing key, or a response that is not a JSONObject, throws into the catch,
				// which resets like any other failure; pf is read only so that its absence fails
				// the same way.
				int ret = json.getInt("ret");
				System.out.println("ret=" + ret);
				if (ret == 0) {
					String openID = json.getString("openid");
					String accessToken = json.getString("access_token");
					String expires = json.getString("expires_in");
					json.getString("pf");
					tencentApi.a(openID);
					tencentApi.a(accessToken, expires);
					LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
							.getInstance(AlbumApplication.getInstance());
					// ThirdPartyLoginReceiver reads code_QQ as the code and code_uid_QQ as the
					// uid.
					Intent intent = new Intent("com.album.login.QQ");
					intent.putExtra("code_uid_QQ", openID).putExtra("code_QQ", accessToken);
					mLocalBroadcastManager.sendBroadcast(intent);
					showToastAndFinish("");
				} else {
					showToastAndFinish("QQ登陆失败：" + ret);
					QQLoginActivity.this.resetUserCenter();
				}
			} catch (Exception e) {
				showToastAndFinish("QQ登陆" + e.getMessage());
				QQLoginActivity.this.resetUserCenter();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tencentApi != null) { // 腾讯授权登录
			c.a(requestCode, resultCode, data, new LoginListener());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, and initTencent must run first, or
		// startLogin finds no client and finishes.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weibo_login);
		initTencent(this);
		startLogin(this, new LoginListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
