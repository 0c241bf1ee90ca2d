/*
 * Covers an image sent to ShareImgsActivity with ACTION_SEND. The first test creates an album on a
 * local AlbumServer and registers one image with DeviceMediaStore. It picks that album in the
 * share screen, follows the screens that get started (MainActivity, then
 * ModifyTempPhotoInfoActivity) with next(), and runs the upload service by hand before asking the
 * server for the album's photos. The second test shares a file that does not exist and expects the
 * error toast. Each test starts its own server and stops it in a finally block.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.fileupload.UploadManager;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;
import com.zenvaren.albumapp.model.Photo;

/** An image sent from another app goes to the album the user picks, up to the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareImgsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the screen the last one started, letting its background work answer. */
    private <T extends Activity> T next(Class<T> screen) {
        // getNextStartedActivity takes the oldest recorded start off the queue, so calls must
        // follow the order in which the screens were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the new screen the extras the previous one sent
        // it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Each round runs the pending main-looper tasks, then sleeps 50 ms so background threads can
     * post more.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aSharedImageLandsInThePickedAlbumOnTheServer() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        try {
            StartSettings.pointAt(server);
            AlbumContract.PhotoInfo picnic = new AlbumContract.PhotoInfo();
            picnic.thumbnailUrl = "Picnic";
            picnic.originalUrl = "";
            picnic.previewUrl = "";
            // The url field serves as the album's uuid in the upload intent below; a random value
            // keeps it unique.
            picnic.url = UUID.randomUUID().toString();
            // addAlbum fills in picnic.id, which the final server query uses.
            UserCenterHelper.defaultRequest().addAlbum(picnic);
            DeviceMediaStore.install();
            // Returns the content Uri of the added image, which the share intent carries as
            // EXTRA_STREAM.
            Uri image = DeviceMediaStore.addImage(new File(app.getCacheDir(), "DCIM/Camera"), "shared.jpg", 11, 1000L);
            UploadManager.getInstance().register(null);

            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)
                    .setClassName(app, ShareImgsActivity.class.getName());
            Activity share = Robolectric.buildActivity(ShareImgsActivity.class, send).setup().get();
            ListView albums = (ListView) share.findViewById(R.id.album_list);
            // Waits up to 100 rounds for the adapter to hold the header rows plus two more: the
            // create row and Picnic.
            for (int i = 0; i < 100 && albums.getAdapter().getCount() < 2 + albums.getHeaderViewsCount(); i++) {
                idle(1);
            }
            // the picker's first row creates an album; the next is Picnic
            ListAdapter rows = albums.getAdapter();
            rows.getView(albums.getHeaderViewsCount() + 1, null, albums).performClick();
            // Picking the album starts MainActivity and then the info editor; both are built here
            // in that order.
            next(MainActivity.class);
            Activity edit = next(ModifyTempPhotoInfoActivity.class);
            edit.findViewById(R.id.next_step).performClick();
            // The edit screen finishes once its step is done; waiting for that means the photos
            // are added before the upload runs.
            for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
                idle(1);
            }
            // the album screen starts the album's upload once the photos are added
            Intent upload = new Intent("com.album.upload_start").putExtra("album_uuid", picnic.url).putExtra("album_upload_model", 0);
            // onHandleIntent is protected, so it is called through reflection on a created
            // service. This runs the upload in the test's thread, not on the service's worker.
            Method handle = AsyncUploadingService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(Robolectric.buildIntentService(AsyncUploadingService.class, upload).create().get(), upload);
            List<Photo> onServer = UserCenterHelper.defaultRequest().getResourceList(picnic.id, 100, new StringBuffer());
            // Exactly the one shared image is now in Picnic.
            assertEquals(1, onServer.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreadableSharedFileShowsAMessage() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        try {
            StartSettings.pointAt(server);
            // The file is never created, so reading the shared Uri fails.
            File gone = new File(app.getCacheDir(), "gone.jpg");
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gone))
                    .setClassName(app, ShareImgsActivity.class.getName());
            Robolectric.buildActivity(ShareImgsActivity.class, send).setup();
            // Two rounds give the failed read time to report back.
            idle(2);
            // The toast uses a custom view, and its text sits in toast_content.
            TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
            assertEquals("分享到相册的图片读取失败", toastText.getText().toString());
        } finally {
            server.stop();
        }
    }
}
