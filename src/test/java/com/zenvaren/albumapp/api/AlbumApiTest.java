/*
 * Exercises AlbumApi end to end over HTTP against a local album server started fresh for each
 * test. signIn logs an account in through the API and returns its tokens; as builds an API bound
 * to one user's two tokens, so its calls run as that user. The first test takes an album through
 * creation, listing, photo upload and download, invitation and member removal. The second checks
 * that refused requests come back as null or false, and that a failed sign-in puts the server's
 * reason in the error buffer.
 */
package com.zenvaren.albumapp.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.Label;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

/** Album data through the client over HTTP, against the album server stand-in that ApiConstants.albumBaseUrl points at. */
@RunWith(RobolectricTestRunner.class)
public class AlbumApiTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        // The base URL is a static setting, so it has to be set before any AlbumApi call; each
        // test's server has its own URL.
        ApiConstants.albumBaseUrl = server.baseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    private UserToken signIn(String account) {
        UserToken user = new UserToken();
        StringBuffer error = new StringBuffer();
        // login fills user with tokens on success; on failure the error buffer's text becomes the
        // assertion message.
        assertTrue(error.toString(), new AlbumApi(new UserToken.Credentials()).login(error, account, "", "code", user));
        return user;
    }

    private static AlbumApi as(UserToken user) {
        return new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
    }

    @Test
    public void albumIsCreatedListedWithItsNameAndGetsAPhotoAndLosesAMember() throws Exception {
        UserToken alice = signIn("alice"), bob = signIn("bob");
        // alice is the app's signed-in user, whose credentials the uploader and download resolver use
        LoginManager.getInstance().saveToken(alice);
        AlbumApi api = as(alice);
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-1", "海边 Holiday", "", "sunny", "", 0, alice.qid);
        assertTrue(api.addAlbum(album));

        ArrayList<AlbumContract.PhotoInfo> albums = api.getAlbumList(100, new StringBuffer());
        assertEquals(1, albums.size());
        assertEquals(album.id, albums.get(0).id);
        // The listing returns the name given as the constructor's third argument in thumbnailUrl
        // and the fifth argument in originalUrl; the mixed-script name checks that the text
        // survives the round trip.
        assertEquals("海边 Holiday", albums.get(0).thumbnailUrl);
        assertEquals("sunny", albums.get(0).originalUrl);

        Photo photo = new Photo();
        photo.albumKey = "photo-1";
        photo.location = "dunes";
        photo.address = "at noon";
        photo.locationDesc = "north beach";
        photo.place = "2024-05-01 12:30:00";
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // upload stores the file under the given name and returns that name as the key, which
        // addResource then links to the album.
        String key = Uploader.upload(file.getPath(), "photo-1.jpg", null);
        assertEquals("photo-1.jpg", key);
        assertTrue(api.addResource(album.id, key, photo));
        ArrayList<Photo> photos = api.getResourceList(album.id, 100, new StringBuffer());
        assertEquals(1, photos.size());
        assertEquals("dunes", photos.get(0).location);
        assertEquals("north beach", photos.get(0).locationDesc);
        assertEquals("2024-05-01 12:30:00", photos.get(0).place);
        // photoId holds that key; the resolved URL is fetched directly and must give back the
        // three bytes written above.
        String url = DownloadUrlResolver.resolveDownloadUrl(photos.get(0).photoId);
        byte[] bytes = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
        assertArrayEquals(new byte[] {1, 2, 3}, bytes);

        Label code = api.getInviteCode(album.id, new StringBuffer());
        // bob joins by redeeming alice's invite code, so the album has two members until alice
        // removes him.
        assertNotNull(as(bob).useInviteCode(code.getName(), new StringBuffer()));
        assertEquals(2, api.getMemberList(album.id, 100, new StringBuffer()).size());
        assertTrue(api.deleteMember(album.id, bob.qid));
        ArrayList<AlbumMember> members = api.getMemberList(album.id, 100, new StringBuffer());
        assertEquals(1, members.size());
        assertEquals(alice.qid, members.get(0).qid);
    }

    @Test
    public void aRefusedRequestGivesNoResult() {
        UserToken alice = signIn("alice");
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-2", "Mine", "", "", "", 0, alice.qid);
        assertTrue(as(alice).addAlbum(album));
        AlbumApi stranger = as(signIn("mallory"));
        // mallory is signed in but not a member, so member calls are refused: null for the list,
        // false for the removal.
        assertNull(stranger.getMemberList(album.id, 100, new StringBuffer()));
        assertFalse(stranger.deleteMember(album.id, alice.qid));
        // Tokens the server never issued get no album list at all.
        assertNull(new AlbumApi(new UserToken.Credentials("x", "y")).getAlbumList(100, new StringBuffer()));
        // a refused sign-in fails with the server's reason
        StringBuffer reason = new StringBuffer();
        // The login is refused, and the server's message is copied into reason.
        assertFalse(UserCenterHelper.emptyRequest().login(reason, "alice", "", "", new UserToken()));
        assertEquals("账号或密码为空", reason.toString());
    }
}
