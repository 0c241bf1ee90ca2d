/*
 * Drives the album info screen and its neighbours against an AlbumServer started before each test,
 * with alice signed in through StartSettings.pointAt. Server-side setup goes through the AlbumRun
 * helpers as alice or bob; each screen is built with Robolectric from the intent the previous one
 * started, found with started. Results are checked on the server and on a main screen's albums tab
 * built before the change and kept open, with waitFor running the main looper so background loads
 * finish first.
 */
package com.zenvaren.albumapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.activity.album.ExitFromAlbumActivity;
import com.zenvaren.albumapp.activity.albumcover.AlbumClipPhotoActivity;
import com.zenvaren.albumapp.activity.albumcovernew.CoverSelectActivity;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.activity.member.ChooseAlbumAdminActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.signIn;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album info: a new name and description from its dialogs reach the server and the albums tab; a member who quits loses the album there; a new cover; the founder's permissions and leaving. */
@RunWith(RobolectricTestRunner.class)
public class AlbumInfoActivityTest {
    private AlbumServer server;
    private UserToken alice;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        alice = StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The info screen of the signed-in user's only album, as the album list gives it. */
    private AlbumInfoActivity openInfo() {
        // Takes the first of alice's albums from a list of up to 100, so callers leave her exactly
        // one.
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumInfoActivity.class).putExtra("extra_album_info", listed);
        return Robolectric.buildActivity(AlbumInfoActivity.class, intent).setup().get();
    }

    /** The next activity started of that class, past the others. */
    public static Intent started(Class<?> screen) {
        // Consumes started activities in order until one of the class comes up; skipped ones are
        // gone from the queue, and if none match the null intent makes the loop throw.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** The album screen that a tap on the album's row of the albums tab opens. */
    public static AlbumActivity openAlbum(View albums, String name) {
        ListView list = (ListView) albums.findViewById(R.id.main_album_list);
        // Rows match on thumbnailUrl, the field the server keeps the album name in; only rows
        // currently laid out are children of the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof AlbumFragment.AlbumItemTag && name.equals(((AlbumFragment.AlbumItemTag) tag).getAlbum().thumbnailUrl)) {
                list.getChildAt(i).performClick();
            }
        }
        Intent opened = started(AlbumActivity.class);
        // one tap, one album screen
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return Robolectric.buildActivity(AlbumActivity.class, opened).setup().get();
    }

    /** The info screen that the album screen's more menu opens. */
    private static AlbumInfoActivity infoOf(AlbumActivity album) {
        // The more button opens a popup whose first item starts the info screen.
        album.getTitleBar().getMoreButtonView().performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        return Robolectric.buildActivity(AlbumInfoActivity.class, started(AlbumInfoActivity.class)).setup().get();
    }

    /** Whether a shown text view under the view reads the text. */
    public static boolean shows(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so text in a hidden part of
        // the tree doesn't count.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The main screen, once its albums tab shows the album of that name. */
    public static View albumsTabShowing(String name) throws InterruptedException {
        // The decor view of the still-running screen is returned so later checks see the updates
        // it makes.
        View main = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(main, name));
        assertTrue(shows(main, name));
        return main;
    }

    /** Taps the row, types the text into the dialog it opens and confirms. */
    private static void edit(AlbumInfoActivity screen, int row, String text) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.common_edit_text)).setText(text);
        dialog.findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void aNewNameAndDescriptionFromTheDialogsReachTheServerTheScreenAndTheAlbumsList() throws Exception {
        album(alice, "Spring");
        View albums = albumsTabShowing("Spring");
        AlbumInfoActivity screen = openInfo();
        TextView name = (TextView) screen.findViewById(R.id.textViewName);
        TextView desc = (TextView) screen.findViewById(R.id.textView_desc);

        edit(screen, R.id.view_album_name, "Summer");
        waitFor(() -> "Summer".contentEquals(name.getText()));
        edit(screen, R.id.view_album_desc, "By the sea");
        waitFor(() -> "By the sea".contentEquals(desc.getText()));

        assertEquals("Summer", name.getText().toString());
        assertEquals("By the sea", desc.getText().toString());
        // The server keeps the name in thumbnailUrl and the description in originalUrl.
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        assertEquals("Summer", listed.thumbnailUrl);
        assertEquals("By the sea", listed.originalUrl);
        // the founder still edits: the description dialog opens again, holding the description
        screen.findViewById(R.id.view_album_desc).performClick();
        assertEquals("By the sea", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.common_edit_text)).getText().toString());
        // The tab built before the edits shows the new name without being recreated.
        waitFor(() -> shows(albums, "Summer"));
        assertTrue(shows(albums, "Summer"));
        assertFalse(shows(albums, "Spring"));
    }

    @Test
    public void aMemberWhoQuitsLosesTheAlbumFromTheListAndTheFounderKeepsIt() throws Exception {
        UserToken bob = signIn("bob");
        // bob founds the album and alice joins by its invite code, making her a member rather than
        // the founder.
        album(bob, "Bob's", alice);
        View albums = albumsTabShowing("Bob's");
        AlbumInfoActivity screen = openInfo();

        // A member's quit asks in a dialog; confirming finishes the screen.
        screen.findViewById(R.id.button_quit_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(as(alice).getAlbumList(100, new StringBuffer()).isEmpty());
        assertEquals(1, as(bob).getAlbumList(100, new StringBuffer()).size());
        waitFor(() -> !shows(albums, "Bob's"));
        assertFalse(shows(albums, "Bob's"));
    }

    @Test
    public void aPhotoPickedAndCroppedBecomesTheCoverOnTheServer() throws Exception {
        // Two photos, each file holding its key's bytes; the cover URL before the change is kept
        // to compare.
        String before = albumWithPhotos(alice, "Trip", "beach", "dunes").getPreviewUrl();
        AlbumInfoActivity info = infoOf(openAlbum(albumsTabShowing("Trip"), "Trip"));

        info.findViewById(R.id.image_cover_layout).performClick();
        CoverSelectActivity covers = Robolectric.buildActivity(CoverSelectActivity.class, started(CoverSelectActivity.class)).setup().get();
        GridView grid = (GridView) covers.findViewById(R.id.image_grid_view);
        // The picker lists both photos once loaded; tapping the first opens the crop screen with
        // it.
        waitFor(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlbumClipPhotoActivity clip = Robolectric.buildActivity(AlbumClipPhotoActivity.class, started(AlbumClipPhotoActivity.class)).setup().get();
        ImageView picture = (ImageView) clip.findViewById(R.id.src_pic);
        waitFor(() -> picture.getDrawable() != null);
        clip.findViewById(R.id.next_step).performClick();
        waitFor(clip::isFinishing);

        assertTrue(covers.isFinishing());
        String cover = as(alice).getAlbumList(100, new StringBuffer()).get(0).getPreviewUrl();
        // The new cover differs from the old and names neither photo key, so it is not one of the
        // photo files as uploaded.
        assertNotEquals(before, cover);
        assertFalse(cover.contains("beach") || cover.contains("dunes"));
        ImageView shown = (ImageView) info.findViewById(R.id.image_cover);
        // Equal ConstantState means the same drawable resource, so this waits for the cover to
        // leave the loading picture, then checks it is not the failure picture.
        waitFor(() -> shown.getDrawable().getConstantState() != info.getDrawable(R.drawable.big_loading_pic).getConstantState());
        assertNotEquals(info.getDrawable(R.drawable.loading_failure).getConstantState(), shown.getDrawable().getConstantState());
    }

    @Test
    public void theFounderOpensThePermissionsAndLeavesByAskingANewAdminOrByDissolvingTheAlbum() throws Exception {
        UserToken bob = signIn("bob");
        // bob joins so there is a member to list in the permissions and to ask as the new admin.
        AlbumContract.PhotoInfo trip = album(alice, "Trip", bob);
        View albums = albumsTabShowing("Trip");
        AlbumInfoActivity info = infoOf(openAlbum(albums, "Trip"));

        ((ViewGroup) info.findViewById(R.id.admin_panel)).getChildAt(0).performClick();
        // The admin panel's first entry started this permissions screen, whose list must show at
        // least one member.
        AlbumMemberPermissionActivity permissions = Robolectric.buildActivity(AlbumMemberPermissionActivity.class, started(AlbumMemberPermissionActivity.class)).setup().get();
        assertTrue(((ListView) permissions.findViewById(R.id.album_member_permission_list)).getChildCount() > 0);
        // The founder's quit opens a screen of choices, not the dialog a member gets.
        info.findViewById(R.id.button_quit_album).performClick();
        ExitFromAlbumActivity exit = Robolectric.buildActivity(ExitFromAlbumActivity.class, started(ExitFromAlbumActivity.class)).setup().get();
        exit.findViewById(R.id.exit_album).performClick();
        ChooseAlbumAdminActivity choose = Robolectric.buildActivity(ChooseAlbumAdminActivity.class, started(ChooseAlbumAdminActivity.class)).setup().get();
        // Confirming a new admin goes on to the invite screen for the same album, by id, and
        // closes the chooser.
        choose.findViewById(R.id.btn_confirm).performClick();
        assertEquals(trip.id, ((AlbumContract.PhotoInfo) started(InviteFriendsActivity.class).getSerializableExtra("album_info")).id);
        assertTrue(choose.isFinishing());
        // Dissolving, once confirmed, removes the album from both users' lists and from the albums
        // tab.
        exit.findViewById(R.id.dissolve_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        waitFor(exit::isFinishing);

        assertTrue(as(alice).getAlbumList(100, new StringBuffer()).isEmpty());
        assertTrue(as(bob).getAlbumList(100, new StringBuffer()).isEmpty());
        assertFalse(shows(albums, "Trip"));
    }
}
