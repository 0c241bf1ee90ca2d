/*
 * Robolectric tests that drive MainActivity's Me tab against an AlbumServer created for each test
 * and stopped after it. StartSettings.pointAt returns the user the app is signed in as, shown as
 * "alice", and the tests use it for server-side checks through AlbumRun.as and as an album's
 * owner. Each test clicks through views and builds the next screen from the Intent the shadow
 * recorded as started. Results that arrive from server calls are awaited with AlbumRun.waitFor or
 * a main-looper idle before anything is asserted.
 */
package com.zenvaren.albumapp.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.AboutActivity;
import com.zenvaren.albumapp.activity.DataFlowSettingActivity;
import com.zenvaren.albumapp.activity.HelpAndSupportActivity;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.MyFragmentSettingActivity;
import com.zenvaren.albumapp.usercenter.UserToken;
import com.zenvaren.albumapp.util.EditTextDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import albumserver.AlbumServer;

/**
 * The Me tab's nickname change reaches the album server and shows; the help page loads its feedback form from it;
 * the exit menu signs out and removes the albums' shortcuts; the data-flow setting's photo quality is chosen from its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragment2Test {

    private AlbumServer server;
    /**
     * The signed-in user from pointAt, used to read the server's state back and to create albums.
     */
    private UserToken user;

    @Before
    public void start() throws Exception {
        // A new server per test, so each test starts with only what pointAt and the test itself
        // create.
        server = new AlbumServer(0).start();
        user = StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        // Runs after failing tests as well, so a server never outlives its test.
        server.stop();
    }

    @Test
    public void nicknameChangeReachesTheServerAndShows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_tab_view).performClick();
        TextView name = (TextView) main.findViewById(R.id.my_fragment_user_name);
        assertEquals("alice", name.getText().toString());

        // Tapping the name opens an EditTextDialog; typing a nickname and confirming sends it to
        // the server.
        name.performClick();
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("Alice W");
        dialog.findViewById(R.id.dialog_confirm).performClick();

        StringBuffer nick = new StringBuffer();
        // The name view changes only after the server round trip, so the test waits for it before
        // reading the server's copy.
        AlbumRun.waitFor(() -> name.getText().toString().equals("Alice W"));
        // getUserInfo fills the buffers it is given; the second one receives the nickname.
        AlbumRun.as(user).getUserInfo(new StringBuffer(), nick, new StringBuffer());
        assertEquals("Alice W", nick.toString());
        assertEquals("Alice W", name.getText().toString());
    }

    @Test
    public void theHelpPageLoadsTheFeedbackFormFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_tab_view).performClick();
        main.findViewById(R.id.my_fragment_about).performClick();
        // Robolectric only records started activities, so AboutActivity is built from the Intent
        // that main asked for.
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.text_feedback).performClick();
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpAndSupportActivity.class.getName(), help.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HelpAndSupportActivity.class, help).setup().get();
        // The WebView's shadow keeps the last URL given to it, which must be the server's base URL
        // plus "/feedback".
        String url = shadowOf((WebView) page.findViewById(R.id.help_and_support_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/feedback", url);
    }

    @Test
    public void theExitMenuSignsOutAndRemovesTheAlbumsShortcuts() throws Exception {
        // An album is made first so that signing out has an album shortcut to remove.
        AlbumRun.album(user, "Trip");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView albums = (ListView) main.findViewById(R.id.main_album_list);
        // Waits until the list has a row beyond its headers, meaning the server's album has
        // arrived before the sign-out.
        AlbumRun.waitFor(() -> albums.getChildCount() > albums.getHeaderViewsCount());
        main.findViewById(R.id.my_tab_view).performClick();
        main.findViewById(R.id.exit_album).performClick();
        // The exit menu is a dialog; its sign-out item is checked by its text before it is tapped.
        TextView signOut = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_exit_account);
        assertEquals("退出登录", signOut.getText().toString());
        signOut.performClick();
        // Sign-out asks for confirmation in a second dialog, which is now the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        // Lets the posted sign-out work run so the name and the broadcasts are final.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.not_login), ((TextView) main.findViewById(R.id.my_fragment_user_name)).getText().toString());
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the launcher's uninstall-shortcut action, named for the album
        // "Trip".
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
        assertEquals("Trip", sent.get(sent.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void theWifiPhotoQualityIsChosenFromItsDialogAndKept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_tab_view).performClick();
        main.findViewById(R.id.my_fragment_setting).performClick();
        Activity settings = Robolectric.buildActivity(MyFragmentSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.data_traffic_setting).performClick();
        Intent dataFlow = shadowOf(settings).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DataFlowSettingActivity.class, dataFlow).setup().get();
        // Tapping the Wi-Fi photo row opens the quality dialog, which stays showing until an
        // option is tapped.
        screen.findViewById(R.id.setting_photo_underwifi_layout).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // the dialog waits for the user's choice
        assertTrue(choice.isShowing());
        assertEquals("高清大图", ((TextView) choice.findViewById(R.id.select_hd_tv)).getText().toString());
        choice.findViewById(R.id.select_view_HD).performClick();

        // A second screen built from the same Intent reads the stored setting, so the label proves
        // the choice was kept and not only shown.
        Activity again = Robolectric.buildActivity(DataFlowSettingActivity.class, dataFlow).setup().get();
        assertEquals("高清大图", ((TextView) again.findViewById(R.id.setting_photo_underwifi_tv)).getText().toString());
        // opened again, the HD option is marked and the other option is not
        again.findViewById(R.id.setting_photo_underwifi_layout).performClick();
        choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // The selected option is marked by a text colour that differs from the other option's.
        assertTrue(((TextView) choice.findViewById(R.id.select_hd_tv)).getCurrentTextColor()
                != ((TextView) choice.findViewById(R.id.select_original_tv)).getCurrentTextColor());
    }
}
