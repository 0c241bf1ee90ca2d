package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;
import com.zenvaren.scan.QrScanTest;
import com.zenvaren.scan.source.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import albumserver.AlbumServer;

/**
 * J16: the scan screen reads an album's invite link from a camera frame or a picked image and
 * hands it on with the album that the server finds for it; the join page then shows that album's info.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private AlbumServer server;
    private CaptureActivity activity;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
        // the beep the screen loads
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Decoding and the album lookup run on their own threads and answer on the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void inviteLinkInACameraFrameComesBackWithItsAlbum() throws Exception {
        UserToken alice = new UserToken();
        assertTrue(new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "alice", "", "code", alice));
        LoginManager.getInstance().isAccountValid(alice);
        AlbumApi api = new AlbumApi(new UserToken.Credentials(alice.qToken, alice.tToken));
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-1", "海边 Holiday", "", "", "", 0, alice.qid);
        assertTrue(api.addAlbum(album));
        String link = api.shareAlbum(album.id);
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class).setup().get();
        join.findViewById(R.id.join_album_method_scan).performClick();
        Intent scan = shadowOf(join).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(QrScanTest.previewFrame(link));
        waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(link, result.getStringExtra("result"));
        assertEquals("海边 Holiday", ((AlbumContract.PhotoInfo) result.getSerializableExtra("result_albuminfo")).thumbnailUrl);
        // the join page opens the album's info with what the scan read
        shadowOf(join).receiveResult(scan, CaptureActivity.RESULT_OK, result);
        ActivityScanAlbumInfo info = Robolectric.buildActivity(ActivityScanAlbumInfo.class, shadowOf(join).getNextStartedActivity()).setup().get();
        waitFor(() -> info.albumNameView.getText().length() > 0);
        assertEquals("海边 Holiday", info.albumNameView.getText().toString());
    }

    @Test
    public void pickedImageIsDecodedAndOneWithoutCodeGivesNotFound() throws Exception {
        assertEquals("http://album.example/x", activity.decodeQrCode(QrScanTest.qrImageFile("http://album.example/x")).getText());
        String blank = QrScanTest.qrImageFile(null);
        assertNull(activity.decodeQrCode(blank));

        activity.startLoginThread(blank, "");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals(activity.getString(R.string.not_found_qrcode), toastText.getText().toString());
    }
}
