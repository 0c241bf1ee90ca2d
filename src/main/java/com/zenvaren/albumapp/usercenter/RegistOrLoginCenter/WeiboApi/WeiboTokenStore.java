/*
 * Saves the uid, access token, refresh token and expiry time of a Weibo Oauth2AccessToken into the
 * com_weibo_sdk_android SharedPreferences file. It returns without writing anything when the
 * context or the token is null.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.WeiboApi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 此类用于存储微博登录后的Token信息
 */
public class WeiboTokenStore {
	/**
	 * 保存 Token 对象到 SharedPreferences。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param token
	 *            Token 对象
	 */
	public static void saveToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
	}
}
