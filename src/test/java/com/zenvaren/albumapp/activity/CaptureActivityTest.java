/*
 * Exercises the QR scan screen against a local AlbumServer. start builds CaptureActivity with
 * ApiConstants aimed at the server and hands it the preview surface. The tests then reach its
 * camera through CameraManager. Tests push a camera frame or a picked image through the decoder,
 * which answers from another thread. The local waitFor polls while idling the main looper until
 * the screen finishes or shows a toast. Two tests follow the scan result into
 * ActivityScanAlbumInfo, through the join page or the main screen, and check that the album the
 * server found for the link is shown and can be joined.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.AlbumMember;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import albumserver.AlbumServer;

/**
 * The scan screen reads an album's invite link from a camera frame or a picked image and
 * hands it on with the album that the server finds for it; the join page then shows that album's info.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private AlbumServer server;
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        // The app's album calls use this base url, so it is set before the activity is built.
        ApiConstants.albumBaseUrl = server.baseUrl();
        // the beep the screen loads
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // setup runs the activity's lifecycle up to resumed; the controller is kept so a test can
        // pause, stop and restart the same screen.
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        activity = controller.get();
        // surfaceCreated is called by hand with the preview view's holder so the screen gets its
        // surface, as it would from a real display.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Decoding and the album lookup run on their own threads and answer on the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with a 20 ms sleep, about 20 seconds in all, idling the main
        // looper each round so the results posted back to it run; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void inviteLinkInACameraFrameComesBackWithItsAlbum() throws Exception {
        UserToken alice = new UserToken();
        // Logs in with an empty password and a code, filling the token; saveToken then stores it
        // with LoginManager so the screens act as this user.
        assertTrue(new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "alice", "", "code", alice));
        LoginManager.getInstance().saveToken(alice);
        AlbumApi api = new AlbumApi(new UserToken.Credentials(alice.qToken, alice.tToken));
        // The third field holds the album's name, which the later assertion reads back through
        // thumbnailUrl.
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-1", "海边 Holiday", "", "", "", 0, alice.qid);
        assertTrue(api.addAlbum(album));
        // shareAlbum returns the invite link that the QR frame will carry.
        String link = api.shareAlbum(album.id);
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class).setup().get();
        // The join page's scan item must start CaptureActivity; its intent is kept so the scan
        // result can be delivered back to the join page.
        join.findViewById(R.id.join_album_method_scan).performClick();
        Intent scan = shadowOf(join).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The frame is fed to the camera's preview callback as if the camera had captured it; it
        // reaches the CaptureActivity built in start, not one built from the scan intent.
        shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(QrScanTest.previewFrame(link));
        // The screen finishes only after decoding and the album lookup have both answered.
        waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(link, result.getStringExtra("result"));
        // The album found for the link travels in result_albuminfo, and its name sits in the
        // thumbnailUrl field.
        assertEquals("海边 Holiday", ((AlbumContract.PhotoInfo) result.getSerializableExtra("result_albuminfo")).thumbnailUrl);
        // the join page opens the album's info with what the scan read
        shadowOf(join).receiveResult(scan, CaptureActivity.RESULT_OK, result);
        // receiveResult makes the join page start the info page, and that started intent is built
        // into a real activity.
        ActivityScanAlbumInfo info = Robolectric.buildActivity(ActivityScanAlbumInfo.class, shadowOf(join).getNextStartedActivity()).setup().get();
        waitFor(() -> info.albumNameView.getText().length() > 0);
        assertEquals("海边 Holiday", info.albumNameView.getText().toString());
        // The shown create time must match the first entry of the album list, where the one album
        // created here sits.
        assertEquals(api.getAlbumList(100, new StringBuffer()).get(0).createTime, info.createTimeView.getText().toString());
    }

    @Test
    public void leavingTheScanScreenFreesTheCameraAndComingBackPreviewsAgain() {
        Camera camera = CameraManager.getInstance().getCamera();
        // Pausing and stopping must release the camera.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        // Restarting and resuming must preview again; the camera is fetched anew from
        // CameraManager because the old one was released.
        controller.restart().resume();
        assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());
    }

    @Test
    public void pickedImageIsDecodedAndOneWithoutCodeGivesNotFound() throws Exception {
        // decodeQrCode reads a QR image file and returns the decoded result directly; an image
        // made from null holds no code and gives null.
        assertEquals("http://album.example/x", activity.decodeQrCode(QrScanTest.qrImageFile("http://album.example/x")).getText());
        String blank = QrScanTest.qrImageFile(null);
        assertNull(activity.decodeQrCode(blank));

        // The threaded path for the same blank image ends in the not-found toast instead; the
        // empty second argument is passed as it stands.
        activity.startImageDecodeThread(blank, "");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals(activity.getString(R.string.not_found_qrcode), toastText.getText().toString());
    }

    @Test
    public void joiningFromTheScannedAlbumsInfoPageMakesAMemberAndShowsTheAlbumInTheTab() throws Exception {
        // The account from pointAt is the device user who scans, while bob owns the album and
        // shares its link.
        UserToken alice = StartSettings.pointAt(server);
        UserToken bob = AlbumRun.signIn("bob");
        AlbumContract.PhotoInfo album = AlbumRun.album(bob, "山顶");
        String link = AlbumRun.as(bob).shareAlbum(album.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The albums tab is picked out of the main screen's fragments by type.
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumFragment).findFirst().get().getView();
        // the albums tab shows its guide: the user has no album yet
        waitFor(() -> tab.findViewById(R.id.album_blank_layout).getVisibility() == View.VISIBLE);

        // the + menu's scan item, a frame with the album's code, then the album's info page
        main.findViewById(R.id.album_fragment_add).performClick();
        ((ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // Child 2 of the + popup is the scan item; the intent it starts is kept for delivering the
        // result.
        Intent scan = shadowOf(main).getNextStartedActivity();
        // As in the first test, the frame goes to the CaptureActivity built in start.
        shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(QrScanTest.previewFrame(link));
        waitFor(activity::isFinishing);
        shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_OK, shadowOf(activity).getResultIntent());
        ActivityScanAlbumInfo info = Robolectric.buildActivity(ActivityScanAlbumInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> info.albumNameView.getText().length() > 0);
        Button apply = (Button) info.findViewById(R.id.button_apply_join);
        // A user who is not yet a member must see the apply-to-join label on the button.
        assertEquals("申请加入", apply.getText().toString());
        // The click sends the join request, and the page finishes once it returns.
        apply.performClick();
        waitFor(info::isFinishing);

        boolean member = false;
        // The member list is fetched as bob, the owner, and must contain the scanning user's qid.
        for (AlbumMember m : AlbumRun.as(bob).getMemberList(album.id, 20, new StringBuffer())) {
            member |= alice.qid.equals(m.qid);
        }
        assertTrue(member);
        ListView list = (ListView) tab.findViewById(R.id.main_album_list);
        // Header views count in getCount, so the list holds an album only when it has more items
        // than headers; the first album sits right after them.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > list.getHeaderViewsCount());
        assertEquals("山顶", ((PhotoInfoCatalog.PhotoInfo) list.getItemAtPosition(list.getHeaderViewsCount())).thumbnailUrl);
    }
}
