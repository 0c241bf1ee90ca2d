/*
 * Covers joining an album by invite code, QR code, copied link and deep link against a local
 * AlbumServer started per test, with ApiConstants aimed at it. Users sign in through AlbumApi
 * login and are stored with LoginManager, either by this file's signIn or by AlbumRun and
 * StartSettings. One user's album is then joined by another. Each test drives the screens under
 * Robolectric and polls with waitFor while idling the main looper. It then checks the result on
 * the server's member or album lists, in the albums tab, on the clipboard, in a generated QR
 * bitmap or in the activity a link resolves to.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.InvitationHolder;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.ScanPhoto.BitmapLuminanceSource;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import albumserver.AlbumServer;

/** An album's invite code shows with its countdown, and a second user joins the album with it. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeJoinTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Logs the account in with an empty password and a code, then puts the token in LoginManager's
     * store so the next screens act as that user; the login's boolean result is not checked.
     */
    private static UserToken signIn(String account) {
        UserToken user = new UserToken();
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), account, "", "code", user);
        LoginManager.getInstance().getStore().setToken(user);
        return user;
    }

    /**
     * Checks first and returns at once if the condition already holds; otherwise it idles the main
     * looper and sleeps 20 ms per round, and the assert fails the test once 10 seconds pass with
     * the condition still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void inviteCodeCountsDownAndASecondUserJoinsWithIt() throws Exception {
        UserToken alice = signIn("alice");
        // The empty first field and uuid-beach are passed as they stand; the name is Beach and the
        // owner is alice's qid.
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-beach", "Beach", "", "", "", 0, alice.qid);
        AlbumApi aliceApi = new AlbumApi(new UserToken.Credentials(alice.qToken, alice.tToken));
        aliceApi.addAlbum(album);

        Intent intent = new Intent(AlbumApplication.getInstance(), InvitenumberActivity.class).putExtra("albuminfo", album);
        // The controller is kept so the invite screen can be torn down once its code has been
        // read.
        ActivityController<InvitenumberActivity> screen = Robolectric.buildActivity(InvitenumberActivity.class, intent).setup();
        InvitenumberActivity invite = screen.get();
        // The countdown text appears only after the code has come back from the server, so the
        // code is read after this wait.
        waitFor(() -> invite.leftTimeView.getText().length() > 0);
        String code = invite.inviteCodeView.getText().toString();
        // The code must be exactly six digits.
        assertTrue(code, code.matches("\\d{6}"));
        // a new code lives ten minutes on the stand-in; the countdown shows its next second
        waitFor(() -> invite.leftTimeView.getText().toString().equals("该邀请码将在 00 小时 09 分钟 59 秒后失效"));
        screen.pause().stop().destroy();

        // Signing in as bob replaces the stored token, so the join request is sent as bob.
        UserToken bob = signIn("bob");
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class).setup().get();
        // The invite-number item opens a dialog with the code field, and its confirm button sends
        // the typed code.
        join.findViewById(R.id.join_album_method_num).performClick();
        join.inviteCodeEdit.setText(code);
        join.inviteDialog.findViewById(R.id.dialog_confirm).performClick();
        // The join page finishes once the server accepts the code.
        waitFor(join::isFinishing);

        // Members are listed as alice, the owner; bob's qid among them proves the join.
        ArrayList<AlbumMember> members = aliceApi.getMemberList(album.id, 20, new StringBuffer());
        boolean joined = false;
        for (AlbumMember member : members) {
            joined |= bob.qid.equals(member.qid);
        }
        assertTrue(joined);
    }

    @Test
    public void aWrongCodeShowsTheCodesOwnError() throws Exception {
        // Only a signed-in user is needed here; no album is created, so the server refuses the
        // code.
        signIn("bob");
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class).setup().get();
        join.findViewById(R.id.join_album_method_num).performClick();
        join.inviteCodeEdit.setText("000000");
        join.inviteDialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        // The toast must carry the server's own error for the code rather than a generic message.
        assertEquals("邀请码无效或已过期", toastText.getText().toString());
        // A refused code leaves the join page open.
        assertFalse(join.isFinishing());
    }

    /** The invite page of an album of alice's, as the server lists it. */
    private InviteFriendsActivity invitePage(AlbumContract.PhotoInfo album) {
        // The album goes to the invite page under the album_info key.
        Intent intent = new Intent(AlbumApplication.getInstance(), InviteFriendsActivity.class).putExtra("album_info", album);
        return Robolectric.buildActivity(InviteFriendsActivity.class, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQrCodePopupShowsTheAlbumsInviteLink() throws Exception {
        UserToken alice = StartSettings.pointAt(server);
        // albumWithPhotos with only a name gives an album with no photos.
        AlbumContract.PhotoInfo album = AlbumRun.albumWithPhotos(alice, "Beach");
        InviteFriendsActivity page = invitePage(album);
        page.findViewById(R.id.invite_qrcode_panel).performClick();

        // The QR popup is read back as the application's latest popup window.
        View popup = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Beach", ((TextView) popup.findViewById(R.id.text_name)).getText().toString());
        ImageView code = (ImageView) popup.findViewById(R.id.imageView_qr_code);
        // The code bitmap is drawn asynchronously, so the test waits for the drawable before
        // decoding it.
        waitFor(() -> code.getDrawable() != null);
        // Scaling to 300 by 300 with filtering off uses nearest-neighbour sampling, so module
        // edges stay hard for the ZXing reader.
        Bitmap image = Bitmap.createScaledBitmap(((BitmapDrawable) code.getDrawable()).getBitmap(), 300, 300, false);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(image)))).getText();
        // The decoded text must equal what shareAlbum returns for the same album.
        assertEquals(AlbumRun.as(alice).shareAlbum(album.id), link);
    }

    @Test
    public void theLinkRebuiltForWeChatIsOnTheAlbumServer() throws Exception {
        AlbumContract.PhotoInfo album = AlbumRun.albumWithPhotos(StartSettings.pointAt(server), "Beach");
        InviteFriendsActivity page = invitePage(album);
        // the user waits a moment while the page fetches the album's invite code
        shadowOf(Looper.getMainLooper()).idle();
        // The one-second sleep gives the page's background fetch of the code time to return before
        // the panels are clicked.
        Thread.sleep(1000);
        // Clicking the WeChat panel and then the link panel puts the rebuilt link on the
        // clipboard.
        page.findViewById(R.id.invite_weixin_panel).performClick();
        page.findViewById(R.id.invite_gen_link_panel).performClick();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is read back from the server to build the expected link; its name field holds
        // the code.
        String code = AlbumRun.as(AlbumRun.signIn("alice")).getInviteCode(album.id, new StringBuffer()).getName();
        // The expected link is the server's base url with route=album, the album id and the
        // invitation code as query parameters.
        assertEquals(server.baseUrl() + "/?route=album&albumId=" + album.id + "&invitation=" + code, clipboard.getText().toString());
    }

    @Test
    public void aCodeJoinShowsTheJoinedAlbumInTheAlbumsTab() throws Exception {
        // pointAt is called for its effect on the app; its token is not needed here.
        StartSettings.pointAt(server);
        UserToken bob = AlbumRun.signIn("bob");
        AlbumContract.PhotoInfo album = AlbumRun.album(bob, "湖边");
        // bob owns the album and the code comes from the server; the user from pointAt joins with
        // it on the main screen.
        String code = AlbumRun.as(bob).getInviteCode(album.id, new StringBuffer()).getName();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumFragment).findFirst().get().getView();
        // no album yet: the tab shows its guide
        waitFor(() -> tab.findViewById(R.id.album_blank_layout).getVisibility() == View.VISIBLE);

        // the + menu's join item, then the invite code
        main.findViewById(R.id.album_fragment_add).performClick();
        ((ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        // Child 1 of the + popup is the join item; the intent it starts is built into the join
        // screen.
        JoinAlbumMethodsActivity join = Robolectric.buildActivity(JoinAlbumMethodsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        join.findViewById(R.id.join_album_method_num).performClick();
        join.inviteCodeEdit.setText(code);
        join.inviteDialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(join::isFinishing);

        ListView list = (ListView) tab.findViewById(R.id.main_album_list);
        // The joined album must appear as the first row after the list's headers once the tab
        // reloads.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > list.getHeaderViewsCount());
        assertEquals("湖边", ((PhotoInfoCatalog.PhotoInfo) list.getItemAtPosition(list.getHeaderViewsCount())).thumbnailUrl);
    }

    @Test
    public void theWeChatLinkTappedInAnotherAppOpensTheAlbumToJoin() throws Exception {
        UserToken alice = StartSettings.pointAt(server);
        UserToken bob = AlbumRun.signIn("bob");
        AlbumContract.PhotoInfo album = AlbumRun.album(bob, "山顶");
        String code = AlbumRun.as(bob).getInviteCode(album.id, new StringBuffer()).getName();
        // the page of the link that WeChat shares opens the app with the link's album and invitation
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("qhphone://album?albumId=" + album.id + "&invitation=" + code));
        // The qhphone link must resolve to StartupActivity through the app's intent filters.
        String target = AlbumApplication.getInstance().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(StartupActivity.class.getName(), target);
        // Giving the intent its resolved class lets buildActivity start that component with the
        // link's data.
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class, view.setClassName(AlbumApplication.getInstance(), target)).setup().get();
        // Three seconds of main-looper time let the startup screen move on and start the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // the invitation is held for the app's life: drop it, for the next tests' main screens
        InvitationHolder.getInstance().parseIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qhphone://album")));
        // The main screen then starts the album's info page from the invitation the link carried.
        ActivityScanAlbumInfo info = Robolectric.buildActivity(ActivityScanAlbumInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> info.albumNameView.getText().length() > 0);
        assertEquals("山顶", info.albumNameView.getText().toString());
        // The apply button sends the join request, and the page finishes once it returns.
        info.applyButton.performClick();
        waitFor(info::isFinishing);

        boolean joined = false;
        // Members are listed as bob, the owner, and must include the joining user's qid.
        for (AlbumMember member : AlbumRun.as(bob).getMemberList(album.id, 20, new StringBuffer())) {
            joined |= alice.qid.equals(member.qid);
        }
        assertTrue(joined);
    }

    @Test
    public void anAlbumUploadedFromTheInvitePageIsThenSharedByWeChat() throws Exception {
        UserToken alice = StartSettings.pointAt(server);
        // Installing a package under WeChat's package name makes the app find WeChat present on
        // the device.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(AlbumApplication.getInstance().getPackageManager()).installPackage(weChat);
        // The main screen is built for its side effects only; its controller is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        // an album made on the device, not uploaded yet
        String uuid = UUID.randomUUID().toString();
        // The same random uuid fills the first two fields, and the owner is the user from pointAt.
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo(uuid, uuid, "本地", "", "", "", 0, alice.qid);
        // The album exists only in AlbumCache, so the server lists no album for this user until
        // the upload runs.
        AlbumCache.getInstance().addAlbum(album);
        InviteFriendsActivity page = invitePage(album);
        page.findViewById(R.id.invite_weixin_panel).performClick();
        // the page offers to upload it first
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        // runUploadService runs the upload the confirmation started, after which the server lists
        // exactly one album.
        AlbumRun.runUploadService();
        assertEquals(1, AlbumRun.as(alice).getAlbumList(100, new StringBuffer()).size());

        // With the album now on the server, a second click on the WeChat panel must start the
        // app's WXEntryActivity; the test waits for that start because it comes asynchronously.
        page.findViewById(R.id.invite_weixin_panel).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("com.zenvaren.albumapp.wxapi.WXEntryActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
