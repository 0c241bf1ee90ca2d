/*
 * Each test starts a local AlbumServer, points ApiConstants.albumBaseUrl at it, logs in, and saves
 * the token in LoginManager before calling PhotoOperator. The first test uploads four bytes,
 * downloads the photo twice into the app's gallery folder, and checks both file names, the
 * media-scanned paths and the content. The second checks that an empty photo id gives false and
 * scans nothing.
 */
package com.zenvaren.albumapp.mediasave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

/** The viewer's save: a photo's original comes down from the album server stand-in into the gallery folder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoOperatorTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port, and baseUrl reports the one it got.
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
        UserToken user = new UserToken();
        // login fills the given UserToken, which is then saved so PhotoOperator's later requests
        // use it.
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "alice", "", "code", user);
        LoginManager.getInstance().saveToken(user);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theOriginalIsSavedUnderThePhotoNameAndScannedIntoTheGallery() throws Exception {
        File original = File.createTempFile("original", ".jpg");
        Files.write(original.toPath(), new byte[] {9, 8, 7, 6});
        Photo photo = new Photo();
        // The photo carries the id the server assigned to the upload.
        photo.photoId = Uploader.upload(original.getPath(), "sea.jpg", null);
        photo.location = "sea";

        // The expected paths append file names straight onto this string, so it must end with a
        // separator.
        String gallery = CrashHandler.createCrashDir(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));

        assertTrue(PhotoOperator.getInstance().downloadToFile(photo, true));
        // A second download of the same photo must not overwrite the first: it lands at
        // sea(1).jpg.
        assertTrue(PhotoOperator.getInstance().downloadToFile(photo, true));

        // The set comparison ignores scan order, but both files must have been scanned.
        assertEquals(new HashSet<>(Arrays.asList(gallery + "sea.jpg", gallery + "sea(1).jpg")),
                ShadowMediaScannerConnection.getSavedPaths());
        // The saved bytes equal the uploaded ones.
        assertArrayEquals(new byte[] {9, 8, 7, 6}, Files.readAllBytes(new File(gallery + "sea.jpg").toPath()));
    }

    @Test
    public void aPhotoWithNoStoredOriginalIsNotSaved() {
        Photo photo = new Photo();
        photo.photoId = "";
        photo.location = "nothing";
        assertFalse(PhotoOperator.getInstance().downloadToFile(photo, false));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
