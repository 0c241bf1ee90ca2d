/*
 * Drives PhotoCommentActivity against a local AlbumServer with two users. start() logs in alice
 * and bob, has alice create an album and invite bob into it, and uploads one photo whose listed
 * form is kept in photo. Each test posts any setup comments through bob's API, opens the screen
 * with open(), then acts on views and polls with waitFor until the screen's list or the server's
 * list reaches the expected state. A server is started before each test and stopped after it, so
 * comments and praise never carry over between tests.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import albumserver.AlbumServer;

/** Comments, replies, praise and voice comments on a photo, against the album server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCommentActivityTest {
    private AlbumServer server;
    private AlbumApi alice, bob;
    private String albumId;
    private Photo photo;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; pointAt directs the app at it and returns the
        // token of the user the app runs as, alice.
        server = new AlbumServer(0).start();
        UserToken aliceToken = StartSettings.pointAt(server);
        alice = new AlbumApi(new UserToken.Credentials(aliceToken.qToken, aliceToken.tToken));
        UserToken bobToken = new UserToken();
        // Logging in through a fresh API object fills bobToken, which the next line turns into
        // bob's own API.
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "bob", "", "code", bobToken);
        bob = new AlbumApi(new UserToken.Credentials(bobToken.qToken, bobToken.tToken));
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-c", "Beach", "", "", "", 0, aliceToken.qid);
        alice.addAlbum(album);
        // bob redeems the invite code alice fetches for her album, so he is a member of it before
        // he comments.
        bob.useInviteCode(alice.getInviteCode(album.id, new StringBuffer()).getName(), new StringBuffer());
        // a device with its storage card in, where recordings are kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The upload only needs some bytes; no test looks at the photo's content.
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Photo added = new Photo();
        added.albumKey = "photo-c";
        added.location = "dunes";
        added.address = "at noon";
        added.locationDesc = "north beach";
        added.place = "2024-05-01 12:30:00";
        alice.addResource(album.id, Uploader.upload(file.getPath(), "photo-c.jpg", null), added);
        albumId = album.id;
        // The photo as the server lists it carries the uid and albumId that the tests use to post
        // and query comments and praise.
        photo = alice.getResourceList(albumId, 100, new StringBuffer()).get(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the screen on the photo as the album list shows it now, with its comment count. */
    private PhotoCommentActivity open() throws Exception {
        // The photo is re-read on every open, so comments posted during setup are reflected in the
        // extra the screen receives.
        photo = alice.getResourceList(albumId, 100, new StringBuffer()).get(0);
        Intent intent = new Intent().putExtra("extra_photo_info", photo);
        return Robolectric.buildActivity(PhotoCommentActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds. Between checks it runs queued main-looper tasks, so results that
     * background work posts to the screen reach its lists. A condition that is already true
     * returns at once; the first check after the deadline fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ArrayList<CommentItem> serverComments() {
        return alice.getCommentList(photo.uid, new StringBuffer(), 100);
    }

    /**
     * Types into the screen's input box and taps send. Whether the text goes out as a plain
     * comment or a reply depends on which row was tapped last.
     */
    private static void send(PhotoCommentActivity activity, String text) {
        activity.editText.setText(text);
        activity.sendButton.performClick();
    }

    @Test
    public void textCommentAndReplyAreListedInOrderWithTheirNamesAndAnEmptyOneIsNotSent() throws Exception {
        bob.addComment(photo.albumId, photo.uid, null, "Nice light", null);
        final PhotoCommentActivity activity = open();
        // bob's comment, loaded from the server, is the only one at first.
        waitFor(() -> activity.comments.size() == 1);

        // The count is read straight away, with no wait: an empty send leaves the list at bob's
        // single comment.
        send(activity, "");
        assertEquals(1, activity.comments.size());

        send(activity, "Thanks");
        // Waiting on the server, not the list, makes sure alice's comment is stored before the
        // reply, so the two keep this order.
        waitFor(() -> serverComments().size() == 2);
        // a tap on bob's row makes the next comment a reply to him
        activity.adapter.getView(3, null, activity.listView).performClick();
        send(activity, "See you there");
        // The reply enters the local list at once with a prefix naming bob. The server's copy is
        // the plain text, as the check after the refresh shows.
        assertEquals("回复 bob ：See you there", activity.comments.get(2).content);
        waitFor(() -> serverComments().size() == 3);

        // Reloading replaces the locally built reply with the server's version; waiting for the
        // plain text shows the reload has landed.
        activity.refreshComments();
        waitFor(() -> "See you there".equals(activity.comments.get(2).content));
        // Names and order now come from the server: bob's first comment, then alice's comment and
        // her reply.
        String[] names = {activity.comments.get(0).userName, activity.comments.get(1).userName, activity.comments.get(2).userName};
        assertArrayEquals(new String[] {"bob", "alice", "alice"}, names);
        assertEquals("Thanks", activity.comments.get(1).content);
    }

    @Test
    public void praiseTwiceCountsOnce() throws Exception {
        final PhotoCommentActivity activity = open();
        // Position 2 is the praise row with the heart icon.
        View praiseRow = activity.adapter.getView(2, null, activity.listView);
        View heart = praiseRow.findViewById(R.id.imageViewPraise);
        heart.performClick();
        heart.performClick();
        // Two taps in a row leave the local count at 1, and the server must also end up with
        // exactly one praise.
        assertEquals(1, activity.praiseCount);
        waitFor(() -> alice.getPraiseList(photo.albumId, photo.uid, new StringBuffer(), 100).size() == 1);
    }

    @Test
    public void voiceCommentFileReachesTheServer() throws Exception {
        final PhotoCommentActivity activity = open();
        long now = SystemClock.uptimeMillis();
        // Holding the voice button down for 600 ms of looper time starts a recording; voicePaused
        // is then set and voicePath names the file the screen opened.
        activity.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(activity.voicePaused);
        // the recorder here writes nothing: the test speaks into the file it opened
        byte[] sound = {7, 7, 7, 7};
        Files.write(new File(activity.voicePath).toPath(), sound);
        // Registers the file with the shadow media player as lasting 2500 ms, so the screen can
        // read a length for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.voicePath), new ShadowMediaPlayer.MediaInfo(2500, 0));
        // Releasing 3000 ms after the press ends the recording and sends it as a comment.
        activity.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 5, 5, 0));

        waitFor(() -> serverComments().size() == 1);
        CommentItem voice = serverComments().get(0);
        // The comment's voice field resolves to a download URL. Fetching it over HTTP must return
        // exactly the bytes written, which shows the file itself was uploaded.
        String url = DownloadUrlResolver.resolveDownloadUrl(voice.voice);
        assertArrayEquals(sound, EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity()));
        // The new voice comment is first in the local list, with duration 3.
        assertEquals(3, activity.comments.get(0).duration);
    }

    @Test
    public void aVoiceCommentDeletedFromItsMenuLeavesTheServerAndTheList() throws Exception {
        bob.addComment(photo.albumId, photo.uid, null, "Nice light", null);
        // Passing a voice key makes this second comment a voice comment, listed after the text
        // one.
        bob.addComment(photo.albumId, photo.uid, null, "voice", "voice-key");
        final PhotoCommentActivity activity = open();
        waitFor(() -> activity.comments.size() == 2);

        // Position 4 is comments.get(1), the voice comment. A long press on its voice view opens
        // the menu held in contentDialog.
        activity.adapter.getView(4, null, activity.listView).findViewById(R.id.voice).performLongClick();
        activity.contentDialog.getContentView().findViewById(R.id.item_delete).performClick();
        // The delete removes the comment from both the list and the server, leaving bob's text
        // comment.
        waitFor(() -> activity.comments.size() == 1);

        assertEquals("Nice light", activity.comments.get(0).content);
        assertEquals(1, serverComments().size());
        assertEquals("Nice light", serverComments().get(0).content);
    }
}
