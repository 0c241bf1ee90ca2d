/*
 * Runs the upload service end to end against a local album server that is started fresh for each
 * test. Setup signs alice in, saves her token and records, in arrival order, every local broadcast
 * of six upload actions. albumWithPhotos builds an album of random-byte photos in the device
 * store. request sends the start broadcast and then runs the service it caused synchronously.
 * stored downloads the server's copies so they can be compared byte for byte with what was
 * written, and actions flattens the recorded broadcasts into strings for order and count checks.
 */
package com.zenvaren.albumapp.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.config.prefs.UserSettings;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

/** An album and its photos go up through the upload service to the album server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AsyncUploadingServiceTest {
    /**
     * Created in start and stopped in stop, so no test sees another test's albums.
     */
    private AlbumServer server;
    /**
     * Filled by the receiver registered in start and read by actions and stored. The third test
     * clears it so that only the publish step's broadcasts remain.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Every API call in the app reads the static base URL, so setting it here sends all of
        // them to this server.
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
        UserToken alice = new UserToken();
        // The login fills alice with her tokens. Setup fails at once if the call returns false,
        // rather than later in an upload.
        assertTrue(new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "alice", "", "code", alice));
        // Saving the token through LoginManager lets app code that asks LoginManager for the
        // current token get alice's.
        LoginManager.getInstance().saveToken(alice);
        IntentFilter filter = new IntentFilter();
        // Exactly the actions that actions and stored look at. Any other broadcast is not
        // recorded.
        for (String action : new String[] {"com.album.prepare_start", "com.album.uploading_update_speed", "com.album.uploading",
                "com.album.uploadAlbumOK", "com.album.uploadAlbumFaild", "com.album.uploadOK"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Appending keeps arrival order, which the first and last positions checked in the
                // tests depend on.
                broadcasts.add(intent);
            }
        }, filter);
        // as the albums tab does when it is created
        UploadManager.getInstance().register(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A new album kept on the device with photos of random bytes, of the given sizes. */
    private AlbumContract.PhotoInfo albumWithPhotos(Set<String> contents, int... sizes) throws Exception {
        AlbumDataStore store = UserCenterHelper.defaultLoader();
        // The album's second field is built from the first size, e.g. sizes 307200 and 5000 give
        // "uuid-307200".
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-" + sizes[0], "Trip", "", "", "", 0, "");
        // The album must be stored before photos can be added under its url.
        assertTrue(store.insertAlbum(album, null));
        for (int size : sizes) {
            byte[] bytes = new byte[size];
            // Seeding with the size makes each photo's bytes repeatable. Two photos of equal size
            // would get identical bytes and collapse into one entry of contents.
            new Random(size).nextBytes(bytes);
            // Arrays.toString turns the bytes into a comparable string. Holding these in a set
            // makes the comparison in stored ignore order.
            contents.add(Arrays.toString(bytes));
            File file = File.createTempFile("photo", ".jpg");
            Files.write(file.toPath(), bytes);
            // The photo points at the temp file's path and carries its byte count. The call must
            // report success for setup to go on.
            assertTrue(store.addPhotoIfAbsent(album.url,
                    new Photo(0, 0, file.getPath(), "", "", size, 4, 3, 0, 0, "Camera", "Camera", 0, 0, "p" + size)));
        }
        return album;
    }

    /** Sends a request as the screens do, then runs the upload service on the intent that it was started with. */
    private void request(Intent intent) {
        // LocalBroadcastManager delivers through the main looper, so the manager's receiver only
        // acts once the looper is idled on the next line.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first started-service intent is run. The loop below discards the rest.
        Intent service = shadowOf(app).getNextStartedService();
        // the manager's receiver stays registered from earlier tests: each start it made is the same
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // onHandleIntent runs on the test thread, so the whole upload has finished when this
        // returns.
        Robolectric.buildIntentService(AsyncUploadingService.class, service).create().get().onHandleIntent(service);
        // Broadcasts the service sent during the upload are queued on the main looper. Idling
        // delivers them to the recording receiver before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album's upload of the originals. */
    private void upload(AlbumContract.PhotoInfo album) {
        // The album's url goes in as album_uuid, and model 1 picks the originals.
        request(new Intent("com.album.upload_start").putExtra("album_uuid", album.url).putExtra("album_upload_model", 1));
    }

    /** The bytes of each photo that the server holds for the album that the last finished upload names. */
    private Set<String> stored() throws Exception {
        // Stays null if no upload finished. When several did, the loop keeps the id from the last
        // one.
        String albumId = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals("com.album.uploadAlbumOK")) {
                albumId = intent.getStringExtra("upload_album_id");
            }
        }
        Set<String> out = new HashSet<>();
        // Reads up to 100 of the album's photos from the server.
        for (Photo photo : UserCenterHelper.defaultRequest().getResourceList(albumId, 100, new StringBuffer())) {
            HttpGet get = new HttpGet(DownloadUrlResolver.resolveDownloadUrl(photo.photoId));
            // Each photo is fetched from its resolved download URL, and the bytes are stringified
            // the same way as in albumWithPhotos, so the two sets compare directly.
            out.add(Arrays.toString(EntityUtils.toByteArray(new DefaultHttpClient().execute(get).getEntity())));
        }
        return out;
    }

    private List<String> actions() {
        List<String> out = new ArrayList<>();
        for (Intent intent : broadcasts) {
            boolean photo = intent.getAction().equals("com.album.uploading");
            // Per-photo broadcasts get their upload_photo_succeed value appended, or -1 if it is
            // missing. For example, a value of 2 gives "com.album.uploading:2".
            out.add(intent.getAction() + (photo ? ":" + intent.getIntExtra("upload_photo_succeed", -1) : ""));
        }
        return out;
    }

    @Test
    public void twoQueuedPhotosArriveByteIdenticalAndEachStepIsBroadcast() throws Exception {
        Set<String> contents = new HashSet<>();
        // the first spans two storage blocks
        upload(albumWithPhotos(contents, 300 * 1024, 5000));
        // Set equality proves that both photos arrived with exactly the bytes written, whatever
        // their order.
        assertEquals(contents, stored());
        List<String> actions = actions();
        assertEquals("com.album.prepare_start", actions.get(0));
        // The counts are fixed for these two sizes: three speed updates and two per-photo
        // broadcasts carrying 2.
        assertEquals(3, Collections.frequency(actions, "com.album.uploading_update_speed"));
        assertEquals(2, Collections.frequency(actions, "com.album.uploading:2"));
        // The album-level success comes just before the final uploadOK, which closes the run.
        assertEquals(Arrays.asList("com.album.uploadAlbumOK", "com.album.uploadOK"), actions.subList(actions.size() - 2, actions.size()));
    }

    /** The return of the network, which uploads what waits, is LocalAlbumPickersTest's. */
    @Test
    public void anUploadCutOffByANetworkLossKeepsItsPhotosQueued() throws Exception {
        // The contents set is not needed here, because nothing reaches the server.
        AlbumContract.PhotoInfo album = albumWithPhotos(new HashSet<>(), 2000, 3000);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the base URL moved off the started server, no request can
        // succeed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ApiConstants.albumBaseUrl = "http://127.0.0.1:9";
        upload(album);
        // the first photo failed with no network, so the rest waits: both stay queued on the device
        assertEquals(Arrays.asList("com.album.prepare_start", "com.album.uploading:1", "com.album.uploadAlbumFaild", "com.album.uploadOK"), actions());
        // Both photos are still in the device store under the album's url after the failed run.
        assertEquals(2, UserCenterHelper.defaultLoader().queryPhotos(album.url, 0, null).size());
    }

    @Test
    public void aPhotoPublishedToAnUploadedAlbumGoesUpAlone() throws Exception {
        Set<String> contents = new HashSet<>();
        // The album is uploaded once first, so the publish below adds to an album the server
        // already holds.
        AlbumContract.PhotoInfo album = albumWithPhotos(contents, 1000);
        upload(album);
        byte[] bytes = new byte[4000];
        // Seed 7 gives bytes that differ from the 1000-byte photo, so contents grows to two
        // entries.
        new Random(7).nextBytes(bytes);
        contents.add(Arrays.toString(bytes));
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);
        // stored takes the album id from an uploadAlbumOK. After this clear, the last assertion
        // passes only if publishing a single photo broadcasts that action again.
        broadcasts.clear();
        // a published photo follows the data setting: originals, as the album went up
        UserSettings.getInstance().setReleasePhotoMobile(2);
        // The new photo travels in the intent itself as upload_photo, not through the device
        // store.
        request(new Intent("com.album.upload_photo_start").putExtra("album_uuid", album.url)
                .putExtra("upload_photo", new Photo(0, 0, file.getPath(), "", "", 4000, 4, 3, 0, 0, "Camera", "Camera", 0, 0, "p4000")));
        // Exactly one per-photo success, so the earlier photo was not sent again.
        assertEquals(1, Collections.frequency(actions(), "com.album.uploading:2"));
        // The server now holds the first upload's photo and the published one, both
        // byte-identical.
        assertEquals(contents, stored());
    }
}
