package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import albumserver.AlbumServer;

/** J15, J16: an album's invite code shows with its countdown, and a second user joins the album with it. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeJoinTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static UserToken signIn(String account) {
        UserToken user = new UserToken();
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), account, "", "code", user);
        LoginManager.getInstance().getStore().setToken(user);
        return user;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void inviteCodeCountsDownAndASecondUserJoinsWithIt() throws Exception {
        UserToken alice = signIn("alice");
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-beach", "Beach", "", "", "", 0, alice.qid);
        AlbumApi aliceApi = new AlbumApi(new UserToken.Credentials(alice.qToken, alice.tToken));
        aliceApi.addAlbum(album);

        Intent intent = new Intent(AlbumApplication.getInstance(), InvitenumberActivity.class).putExtra("albuminfo", album);
        ActivityController<InvitenumberActivity> screen = Robolectric.buildActivity(InvitenumberActivity.class, intent).setup();
        InvitenumberActivity invite = screen.get();
        waitFor(() -> invite.leftTimeView.getText().length() > 0);
        String code = invite.inviteCodeView.getText().toString();
        assertTrue(code, code.matches("\\d{6}"));
        // a new code lives ten minutes on the stand-in; the countdown shows its next second
        waitFor(() -> invite.leftTimeView.getText().toString().equals("该邀请码将在 00 小时 09 分钟 59 秒后失效"));
        screen.pause().stop().destroy();

        UserToken bob = signIn("bob");
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class).setup().get();
        join.findViewById(R.id.join_album_method_num).performClick();
        join.inviteCodeEdit.setText(code);
        join.inviteDialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(join::isFinishing);

        ArrayList<AlbumMember> members = aliceApi.getMemberList(album.id, 20, new StringBuffer());
        boolean joined = false;
        for (AlbumMember member : members) {
            joined |= bob.qid.equals(member.qid);
        }
        assertTrue(joined);
    }

    @Test
    public void aWrongCodeShowsTheCodesOwnError() throws Exception {
        signIn("bob");
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class).setup().get();
        join.findViewById(R.id.join_album_method_num).performClick();
        join.inviteCodeEdit.setText("000000");
        join.inviteDialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals("邀请码无效或已过期", toastText.getText().toString());
        assertFalse(join.isFinishing());
    }
}
