/*
 * Login screen that overrides c and d from an accounts library base class. c() builds a Bundle
 * from the intent's operation type and phone number. c(token) copies the account fields into a
 * UserToken and saves it with LoginManager; LoginInfoTask then fetches a user id and token in the
 * background. Only if both are non-empty does it update the store, broadcast login ok and finish.
 * The error override and a failed fetch each show a toast and broadcast "com.album.loginerror".
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.util2.AuthBundle;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserStore;
import com.zenvaren.albumapp.usercenter.UserToken;
import com.zenvaren.albumapp.util.AppUtil;

import java.net.URLDecoder;

public class LoginActivity extends com.qihoo360.accounts.ui.a.a {
    protected long lastTapTime = 0;

    @Override
    protected Bundle c() {
        Intent it = this.getIntent();
        // Falls back to AuthBundle.DEFAULT_OP_TYPE when no operation extra is set; the phone
        // number is null when its extra is absent.
        int actionId = it.getIntExtra(AuthBundle.userOpKey, AuthBundle.DEFAULT_OP_TYPE);
        String phoneNum = it.getStringExtra(AuthBundle.MOBILE_EXTRA_KEY);
        return AuthBundle.buildDefault(actionId, phoneNum);
    }

    @Override
    public void c(com.qihoo360.accounts.a.a.b.b token) {
        UserToken userToken = new UserToken();
        userToken.nickname = token.g;
        userToken.username = token.e;
        userToken.avatarUrl = token.i;
        // Both tokens are URL-decoded (percent escapes, '+' to space) with the platform default
        // charset before they are saved.
        userToken.qToken = URLDecoder.decode(token.c);
        userToken.tToken = URLDecoder.decode(token.d);
        userToken.qid = token.b;
        userToken.password = "360";

        LoginManager loginManager = LoginManager.getInstance();
        // The token is saved before LoginInfoTask starts.
        loginManager.saveToken(userToken);
        (new LoginInfoTask()).execute(new String[]{null, null, null});
    }

    @Override
    public boolean c(int errorType, int errorCode, String errorMessage) {
        this.a();
        AppUtil.showToast(AlbumApplication.getInstance(), "登陆失败", 2000);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(new Intent("com.album.loginerror"));
        return true;
    }

    public void finishLogin() {
        this.a();
        LoginManager.getInstance().broadcastLoginOk();
        // The login-ok broadcast goes out before finish is called.
        this.finish();
    }

    @Override
    public void d(com.qihoo360.accounts.a.a.b.b account) {
        this.a();
    }

    /**
     * Raw AsyncTask. The three nulls passed to execute are ignored and loadAccountInfo always
     * returns null, so the outcome travels through the fields below: written on the worker thread,
     * read in onPostExecute.
     */
    class LoginInfoTask extends AsyncTask {
        private String userId = "";
        private String token = "";
        /**
         * Stays -1 until getUserInfo returns true; 0 is the only success value.
         */
        private int resultCode = -1;
        private String errorMessage = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAccountInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAccountInfoLoaded((String) result);
        }

        protected String loadAccountInfo(String... accounts) {
            AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            StringBuffer errorBuf = new StringBuffer("");
            StringBuffer userIdBuf = new StringBuffer("");
            StringBuffer tokenBuf = new StringBuffer("");

            // getUserInfo fills the three StringBuffers as out-parameters; its boolean result
            // decides success.
            if (api.getUserInfo(errorBuf, userIdBuf, tokenBuf)) {
                resultCode = 0;
                userId = userIdBuf.toString();
                token = tokenBuf.toString();
            }
            // Copied whether or not the call succeeded; when it is empty, the toast falls back to
            // a generic failure text.
            errorMessage = errorBuf.toString();
            return null;
        }

        protected void onAccountInfoLoaded(String result) {
            // Login finishes only when the request succeeded and both userId and token are
            // non-empty. Otherwise the loading state is dismissed and an error message is shown.
            if ((resultCode == 0) && (!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(token))) {
                LoginManager loginMgr = LoginManager.getInstance();

                UserStore store = loginMgr.getStore();
                if (store != null) {
                    store.updateNickAndAvatar(userId, token);
                }

                finishLogin();
            } else {
                LoginActivity.this.a();
                AppUtil.showToast(AlbumApplication.getInstance(), TextUtils.isEmpty(errorMessage) ? "登陆失败" : errorMessage, 2000);
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(new Intent("com.album.loginerror"));
            }
        }
    }
}
