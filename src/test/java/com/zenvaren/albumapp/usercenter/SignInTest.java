/*
 * Drives sign-in and sign-out through LoginActivity, LoginMainActivity and WXEntryActivity against
 * a local AlbumServer, then checks LoginManager, a newly initialised UserStore and the local
 * broadcasts. Before each test, start points ApiConstants.albumBaseUrl at the server and registers
 * a receiver that appends each of five login actions to heard. It then signs out, runs the main
 * looper so that sign-out's broadcast arrives, and clears heard. It also resets WXAPIFactory's
 * static errCode and signInCode, which some tests change. Tests whose result comes from background
 * work call settle with the action they expect before asserting.
 */
package com.zenvaren.albumapp.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.qihoo360.accounts.a.a.b.b;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.LoginActivity;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.LoginMainActivity;
import com.zenvaren.albumapp.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import albumserver.AlbumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign in (account, WeChat) and sign out, through the app's screens, the album server stand-in and the login-state broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AlbumServer server;
    /**
     * Actions in the order received; two tests compare its whole toString, so both order and
     * repeats matter.
     */
    private final List<String> heard = new ArrayList<>();
    private final BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent.getAction());
        }
    };

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"com.album.loginok", "com.album.loginerror", "com.album.logoff", "com.album.logcancel", "com.album.logquit"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).registerReceiver(listener, filter);
        LoginManager.getInstance().logout(AlbumApplication.getInstance());
        // LocalBroadcastManager delivers on the main looper, so idling before the clear lets the
        // sign-out's own broadcast arrive and be dropped rather than reach a test.
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();
        WXAPIFactory.errCode = BaseResp.ErrCode.ERR_OK;
        WXAPIFactory.signInCode = "wechat-user";
    }

    @After
    public void stop() {
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).unregisterReceiver(listener);
        server.stop();
    }

    /** Runs the main looper until the app's background tasks have answered, or 10 s have passed. */
    private void settle(String action) throws InterruptedException {
        // Runs up to 200 rounds of idle plus a 50 ms sleep and stops as soon as the action is in
        // heard; on timeout it just returns, leaving the following asserts to fail.
        for (int i = 0; i < 200 && !heard.contains(action); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void accountSignInKeepsServerUserAndBroadcasts() throws Exception {
        UserToken registered = new UserToken();
        // Logs in through UserCenterHelper directly, so registered holds the server's qid and
        // tokens before any screen opens.
        assertTrue(UserCenterHelper.emptyRequest().login(new StringBuffer(), "alice", "", "secret", registered));
        b account = com.qihoo360.accounts.ui.a.a.account = new b();
        account.b = registered.qid;
        account.c = registered.qToken;
        account.d = registered.tToken;
        account.e = "alice";
        account.g = "";
        com.qihoo360.accounts.ui.a.a.outcome = com.qihoo360.accounts.ui.a.a.GRANT;

        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle("com.album.loginok");

        assertTrue(heard.contains("com.album.loginok"));
        assertTrue(screen.isFinishing());
        // A new UserStore is initialised and read instead of LoginManager's own store.
        UserStore kept = new UserStore();
        kept.init();
        assertEquals(registered.qid, kept.getQid());
        assertEquals("alice", kept.getNickname());
        // The server builds each avatar URL from its own base address, so this ties the kept URL
        // to the server's answer.
        assertTrue(registered.avatarUrl.startsWith(server.baseUrl()));
        assertEquals(registered.avatarUrl, kept.getAvatarUrl());
    }

    /** Signs in on the login screen's WeChat button, as the user WeChat answers with. */
    private ActivityController<LoginMainActivity> signInWithWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Robolectric's package manager starts without this package, so one named com.tencent.mm
        // is added before the login screen is built.
        shadowOf(AlbumApplication.getInstance().getPackageManager()).installPackage(weChat);
        ActivityController<LoginMainActivity> login = Robolectric.buildActivity(LoginMainActivity.class).setup();

        login.get().findViewById(R.id.btn_weixin_login).performClick();
        // The intent the WeChat button started is opened directly in WXEntryActivity.
        Intent reply = shadowOf(login.get()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        settle("com.album.loginok");
        return login;
    }

    @Test
    public void weChatSignInLogsInTheServerUser() throws Exception {
        ActivityController<LoginMainActivity> login = signInWithWeChat();

        assertTrue(LoginManager.getInstance().isLoggedIn());
        StringBuffer nick = new StringBuffer();
        // The server is asked for the current user's info through UserCenterHelper's default
        // request, and its nickname must match the kept one.
        assertTrue(UserCenterHelper.defaultRequest().getUserInfo(new StringBuffer(), nick, new StringBuffer()));
        assertEquals(nick.toString(), LoginManager.getInstance().getStore().getNickname());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void aSecondWeChatUserGetsAnAccountOfItsOwn() throws Exception {
        signInWithWeChat();
        String first = LoginManager.getInstance().getStore().getQid();
        LoginManager.getInstance().logout(AlbumApplication.getInstance());
        // heard is cleared so that the second settle waits for a new loginok instead of returning
        // at once on the first one.
        heard.clear();

        // With another code the server has to treat the caller as a different account, which the
        // qid check below confirms.
        WXAPIFactory.signInCode = "another-wechat-user";
        signInWithWeChat();

        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertNotEquals(first, LoginManager.getInstance().getStore().getQid());
    }

    @Test
    public void cancelledWeChatSignInStaysSignedOut() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(AlbumApplication.getInstance().getPackageManager()).installPackage(weChat);
        WXAPIFactory.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ActivityController<LoginMainActivity> login = Robolectric.buildActivity(LoginMainActivity.class).setup();

        login.get().findViewById(R.id.btn_weixin_login).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        // Destroying the login screen and then idling delivers the queued broadcasts; exactly a
        // cancel followed by a quit is expected, with no loginok or loginerror.
        login.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals("[com.album.logcancel, com.album.logquit]", heard.toString());
    }

    @Test
    public void noNetworkOrNoQqShowsItsMessageAndStartsNothing() {
        ActivityController<LoginMainActivity> login = Robolectric.buildActivity(LoginMainActivity.class).setup();
        login.get().findViewById(R.id.btn_qq_login).performClick();
        assertEquals("QQ程序未安装，请安装", toastText());
        ConnectivityManager connectivity = (ConnectivityManager) AlbumApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports an active network by default; it is removed only after the QQ click,
        // so the first message is not caused by the network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.get().findViewById(R.id.btn_weixin_login).performClick();
        assertEquals("网络连接失败，请稍后重试", toastText());
        // One null from getNextStartedActivity means neither click started any activity.
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void signOutClearsTheUserAndTellsListeners() throws Exception {
        UserToken token = new UserToken();
        assertTrue(UserCenterHelper.emptyRequest().login(new StringBuffer(), "bob", "", "secret", token));
        // saveToken alone makes LoginManager signed in, with no screen involved.
        LoginManager.getInstance().saveToken(token);
        assertTrue(LoginManager.getInstance().isLoggedIn());

        LoginManager.getInstance().logout(AlbumApplication.getInstance());
        // Idling delivers the logoff broadcast, which must be the only action heard.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals("[com.album.logoff]", heard.toString());
        UserStore kept = new UserStore();
        kept.init();
        assertFalse(kept.hasValidSession());
    }
}
