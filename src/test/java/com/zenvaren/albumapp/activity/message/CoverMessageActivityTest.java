package com.zenvaren.albumapp.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import albumserver.AlbumServer;

/** J18: the message overview lists the server's messages newest first, and clearing empties it. */
@RunWith(RobolectricTestRunner.class)
public class CoverMessageActivityTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
        // the overview's cache outlives a test's application; another test's albums must not show
        CoverMsgCache.getInstance().invalidate();
    }

    @After
    public void stop() {
        server.stop();
    }

    public static UserToken signIn(String account) {
        UserToken user = new UserToken();
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), account, "", "code", user);
        return user;
    }

    static AlbumApi as(UserToken user) {
        return new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
    }

    /** bob joins alice's new album: alice gets a message about it. */
    public static String joinedAlbum(UserToken alice, UserToken bob, String name) {
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-" + name, name, "", "", "", 0, alice.qid);
        as(alice).addAlbum(album);
        as(bob).useInviteCode(as(alice).getInviteCode(album.id, new StringBuffer()).getName(), new StringBuffer());
        return album.id;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void twoMessagesListNewestFirstAndClearingEmptiesTheList() throws Exception {
        UserToken alice = signIn("alice"), bob = signIn("bob");
        String first = joinedAlbum(alice, bob, "Beach");
        String second = joinedAlbum(alice, bob, "Hills");
        LoginManager.getInstance().isAccountValid(alice);

        final CoverMessageActivity activity = Robolectric.buildActivity(CoverMessageActivity.class).setup().get();
        waitFor(() -> activity.loadTask == null && activity.messages.size() == 2);
        assertEquals(second, activity.messages.get(0).id);
        assertEquals(first, activity.messages.get(1).id);
        assertEquals(2, activity.messageList.listView.getAdapter().getCount());

        new ClearConfirmListener(new ClearDialogClickListener(activity)).onClick(null, DialogInterface.BUTTON1);
        waitFor(() -> activity.messages.isEmpty());
        assertEquals(0, as(alice).getMessages().size());
    }
}
