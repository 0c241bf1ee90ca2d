package com.zenvaren.albumapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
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
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.signIn;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Album info: a new name and description from its dialogs reach the server and the albums tab; a member who quits loses the album there. */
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
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumInfoActivity.class).putExtra("extra_album_info", listed);
        return Robolectric.buildActivity(AlbumInfoActivity.class, intent).setup().get();
    }

    /** Whether a shown text view under the view reads the text. */
    private static boolean shows(View view, String text) {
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
    private static View albumsTabShowing(String name) throws InterruptedException {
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
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        assertEquals("Summer", listed.thumbnailUrl);
        assertEquals("By the sea", listed.originalUrl);
        // the founder still edits: the description dialog opens again, holding the description
        screen.findViewById(R.id.view_album_desc).performClick();
        assertEquals("By the sea", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.common_edit_text)).getText().toString());
        waitFor(() -> shows(albums, "Summer"));
        assertTrue(shows(albums, "Summer"));
        assertFalse(shows(albums, "Spring"));
    }

    @Test
    public void aMemberWhoQuitsLosesTheAlbumFromTheListAndTheFounderKeepsIt() throws Exception {
        UserToken bob = signIn("bob");
        album(bob, "Bob's", alice);
        View albums = albumsTabShowing("Bob's");
        AlbumInfoActivity screen = openInfo();

        screen.OnQuitAlbum(null);
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(as(alice).getAlbumList(100, new StringBuffer()).isEmpty());
        assertEquals(1, as(bob).getAlbumList(100, new StringBuffer()).size());
        waitFor(() -> !shows(albums, "Bob's"));
        assertFalse(shows(albums, "Bob's"));
    }
}
