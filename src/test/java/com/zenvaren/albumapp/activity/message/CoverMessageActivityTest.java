/*
 * Robolectric tests of the message screens, the CoverMessageActivity overview and the per-album
 * AlbumMessageActivity, against an AlbumServer created for each test. Messages are produced on the
 * server by acting as other users through AlbumApi: joining through an invite code, asking to
 * join, or commenting on a photo. The app's screens are then opened, their loading state is
 * awaited with waitFor, and the tests check both the shown lists and what the server still holds.
 * The caches cleared in start are process-wide, so they are reset before each test.
 */
package com.zenvaren.albumapp.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.os.Looper;

import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.PhotoCommentActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.cache.ResultCache;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import albumserver.AlbumServer;

/** The message overview lists the server's messages newest first, and clearing empties it. */
@RunWith(RobolectricTestRunner.class)
public class CoverMessageActivityTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        // The app's API base URL is a static field, set here so every request goes to this test's
        // server.
        ApiConstants.albumBaseUrl = server.baseUrl();
        // the overview's cache outlives a test's application; another test's albums must not show
        CoverMsgCache.getInstance().invalidate();
        // so are the message screens' lists
        ResultCache.getInstance().clearAll();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Logs in with the given account name and returns the UserToken that login fills in.
     */
    public static UserToken signIn(String account) {
        UserToken user = new UserToken();
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), account, "", "code", user);
        return user;
    }

    /**
     * An API client acting as the given user, built from that user's two tokens.
     */
    static AlbumApi as(UserToken user) {
        return new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
    }

    /** bob joins alice's new album: alice gets a message about it. */
    public static String joinedAlbum(UserToken alice, UserToken bob, String name) {
        // A new album named name, owned by alice's qid, with a url made from the name.
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-" + name, name, "", "", "", 0, alice.qid);
        as(alice).addAlbum(album);
        // bob redeems alice's invite code for the album, which gives alice a message about the
        // join.
        as(bob).useInviteCode(as(alice).getInviteCode(album.id, new StringBuffer()).getName(), new StringBuffer());
        return album.id;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives the condition 10 seconds; it is checked before each wait, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper lets results posted from background work reach the screens
            // being polled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void twoMessagesListNewestFirstAndClearingEmptiesTheList() throws Exception {
        UserToken alice = signIn("alice"), bob = signIn("bob");
        String first = joinedAlbum(alice, bob, "Beach");
        String second = joinedAlbum(alice, bob, "Hills");
        // Saving alice's token makes her the signed-in user whose messages the overview loads.
        LoginManager.getInstance().saveToken(alice);

        final CoverMessageActivity activity = Robolectric.buildActivity(CoverMessageActivity.class).setup().get();
        // loadTask is null once loading has finished, and both joins must be in the list by then.
        waitFor(() -> activity.loadTask == null && activity.messages.size() == 2);
        // Hills was joined second, so its message comes first.
        assertEquals(second, activity.messages.get(0).id);
        assertEquals(first, activity.messages.get(1).id);
        assertEquals(2, activity.messageList.listView.getAdapter().getCount());

        // Runs the clear confirmation directly, passing BUTTON1, the positive-button constant,
        // without opening the dialog.
        new ClearConfirmListener(new ClearDialogClickListener(activity)).onClick(null, DialogInterface.BUTTON1);
        waitFor(() -> activity.messages.isEmpty());
        // Clearing also removes the messages on the server.
        assertEquals(0, as(alice).getMessages().size());
    }

    /** The message overview, opened from the main screen's message box once it has loaded. */
    private static CoverMessageActivity openOverview() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.album_message_view).performClick();
        CoverMessageActivity overview = Robolectric.buildActivity(CoverMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> overview.loadTask == null);
        // populateItems lays out the list's rows so getChildAt can return them.
        shadowOf(overview.messageList.listView).populateItems();
        return overview;
    }

    /** The messages of the overview's first line, once they have loaded. */
    private static AlbumMessageActivity openFirstLine(CoverMessageActivity overview) throws Exception {
        overview.messageList.listView.getChildAt(0).performClick();
        AlbumMessageActivity messages = Robolectric.buildActivity(AlbumMessageActivity.class, shadowOf(overview).getNextStartedActivity()).setup().get();
        // Waits until the messages have arrived and the loading dialog is gone, then lays out the
        // rows.
        waitFor(() -> !messages.msgList.isEmpty() && !messages.loadingLayout.isShowing());
        shadowOf(messages.listView).populateItems();
        return messages;
    }

    /** A request to join, looked at once and left: opened again it is listed once, and agreeing lets the user in. */
    @Test
    public void aJoinRequestSeenBeforeIsListedOnceAndAgreeingLetsTheUserIn() throws Exception {
        // alice owns the album and bob asks to join it, which gives alice a join request.
        UserToken alice = StartSettings.pointAt(server), bob = signIn("bob");
        AlbumContract.PhotoInfo album = AlbumRun.album(alice, "Beach");
        assertTrue(as(bob).joinAlbum(false, album.id, new StringBuffer()));
        CoverMessageActivity overview = openOverview();
        // The request is seen once and the screen is left, so the second opening must not list it
        // twice.
        openFirstLine(overview).onBackPressed();

        AlbumMessageActivity requests = openFirstLine(overview);
        Button agree = (Button) requests.listView.getChildAt(0).findViewById(R.id.buttonAgree);
        agree.performClick();
        waitFor(() -> as(bob).getAlbumList(10, new StringBuffer()).size() == 1);
        // Agreeing adds bob on the server, and the button's text then changes to show the request
        // was accepted.
        waitFor(() -> agree.getText().toString().equals("已同意"));

        // The request is still listed just once after being seen twice.
        assertEquals(1, requests.msgList.size());
        assertEquals(1, as(bob).getAlbumList(10, new StringBuffer()).size());
    }

    /**
     * A comment with an emoji: the album's messages show its text, are read once shown, and open
     * the photo; when the photo is gone the message goes, and clearing empties the album's messages.
     */
    @Test
    public void aCommentMessageShowsItsTextOpensItsPhotoAndGoesWithIt() throws Exception {
        UserToken alice = StartSettings.pointAt(server), bob = signIn("bob");
        // The album starts with one photo, and bob joins it, which also gives alice a join
        // message.
        AlbumContract.PhotoInfo album = AlbumRun.albumWithPhotos(alice, "Beach", "sand");
        as(bob).useInviteCode(as(alice).getInviteCode(album.id, new StringBuffer()).getName(), new StringBuffer());
        Photo photo = as(alice).getResourceList(album.id, 20, new StringBuffer(), true).get(0);
        // The comment's content is a JSON array whose first entry's text, "nice", is what its row
        // shows.
        as(bob).addComment(album.id, photo.uid, null, "[[\"nice\",\"0\"],[\"kiss\",\"1\"]]", null);
        AlbumMessageActivity messages = openFirstLine(openOverview());
        // The list holds the join message and the comment; which of the first two rows is the
        // comment depends on the first message's type.
        View comment = messages.listView.getChildAt(messages.msgList.get(0).type == 3 ? 0 : 1);

        String text = ((TextView) comment.findViewById(R.id.comment_content)).getText().toString();
        assertTrue(text, text.startsWith("nice"));
        // Showing the messages marks them read, so the server then reports none for alice.
        assertEquals(0, as(alice).getMessages().size());
        // The photo is deleted before the comment is tapped, so the photo screen opens on a
        // missing photo.
        assertTrue(as(alice).deleteResource(album.id, photo.uid));
        comment.performClick();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(photo.uid, opened.getStringExtra("photo_id"));
        // The photo screen finds the photo gone and shows a dialog; confirming it removes the
        // comment's message.
        Robolectric.buildActivity(PhotoCommentActivity.class, opened).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        // Both the screen's list and the server's list for the album must come down to the one
        // remaining message.
        waitFor(() -> messages.msgList.size() == 1 && as(alice).getMessageList(0, 1, 1, 2, album.id, 20, new StringBuffer()).size() == 1);
        assertEquals(1, messages.msgList.size());

        ArrayList<View> clear = new ArrayList<View>();
        // The clear button is found on the window by its label text.
        messages.getWindow().getDecorView().findViewsWithText(clear, "清空", View.FIND_VIEWS_WITH_TEXT);
        clear.get(0).performClick();
        // Clearing asks for confirmation before it empties the list and the server's messages.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        waitFor(() -> messages.msgList.isEmpty());
        assertTrue(messages.msgList.isEmpty());
        assertTrue(as(alice).getMessageList(0, 1, 1, 2, album.id, 20, new StringBuffer()).isEmpty());
    }
}
