/*
 * Checks PhotoEditActivity end to end against a local AlbumServer. start() logs alice in and saves
 * her token where the app reads it, then creates an album and uploads one photo into it. The test
 * opens the editor on that photo as the server lists it, types a description, hands back an
 * address from the picker screen and taps save. It then polls the server until the change shows.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.EditAddress.PhotoEditAddressActivityEx;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

/** The photo editor: a description and an address picked for an album photo reach the album server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {
    private AlbumServer server;
    private AlbumApi api;
    private AlbumContract.PhotoInfo album;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        // The app's API is pointed at this server before any app code sends a request.
        ApiConstants.albumBaseUrl = server.baseUrl();
        UserToken user = new UserToken();
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "alice", "", "code", user);
        // Saving the token through LoginManager makes the editor's own requests run as alice.
        LoginManager.getInstance().saveToken(user);
        api = new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
        album = new AlbumContract.PhotoInfo("", "uuid-1", "Trip", "", "", "", 0, user.qid);
        api.addAlbum(album);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Photo photo = new Photo();
        photo.albumKey = "photo-1";
        photo.location = "dunes";
        photo.address = "at noon";
        photo.locationDesc = "north beach";
        photo.place = "2024-05-01 12:30:00";
        api.addResource(album.id, Uploader.upload(file.getPath(), "photo-1.jpg", null), photo);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anEditedDescriptionAndAPickedAddressReachTheServer() throws Exception {
        // The listed photo carries the server-side fields the editor needs to identify it when
        // saving.
        Photo photo = api.getResourceList(album.id, 100, new StringBuffer()).get(0);
        PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent().putExtra("extra_photo_info", photo)).setup().get();

        ((EditText) activity.findViewById(R.id.editText1)).setText("sunset");
        activity.findViewById(R.id.layout_address).performClick();
        // Robolectric records the started activity instead of running it. The test checks that it
        // is the address picker, then delivers the picker's result by hand.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditAddressActivityEx.class.getName(), picker.getComponent().getClassName());
        // The result arrives under request code 1, with the picked place under the "address"
        // extra.
        shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra("address", "外滩"));
        // Tapping button_invite sends the edit.
        activity.findViewById(R.id.button_invite).performClick();

        // the edit goes up on a worker thread
        Photo saved = null;
        // Polls up to 50 times, 100 ms apart (about 5 seconds), and stops as soon as the listed
        // address reads "sunset".
        for (int i = 0; i < 50 && (saved == null || !"sunset".equals(saved.address)); i++) {
            Thread.sleep(100);
            saved = api.getResourceList(album.id, 100, new StringBuffer()).get(0);
        }
        // The text typed into editText1 is stored as address and the picked place as locationDesc,
        // while location keeps the value it was uploaded with.
        assertEquals("sunset", saved.address);
        assertEquals("外滩", saved.locationDesc);
        assertEquals("dunes", saved.location);
    }
}
