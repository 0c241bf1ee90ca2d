/*
 * Drives the album batch editor under Robolectric against a local album server, then reads the
 * album back through the client to check what the editor saved. A fresh server is started before
 * each test and stopped after it, and the token pointAt returns is the user whose albums the tests
 * build and read. openEditor builds the album screen, launches the editor from it and waits for
 * the editor's photo rows. The tests then tap rows, dialogs and the save button, wait for the
 * editor to finish, and only after that query the server. describe is public and static, so it can
 * be used from outside this class.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.PhotoDetailsActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new date for an album's time group, set in the batch editor, reaches both of its photos on the server; an edited image replaces its photo there. */
@RunWith(RobolectricTestRunner.class)
public class ModifyAddressTimeInblukActivityTest {
    private AlbumServer server;
    /**
     * The token pointAt returns; every album here is created and read back with it.
     */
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

    /** The batch editor opened from the album screen on the album, with its rows laid out. */
    private ModifyAddressTimeInblukActivity openEditor(AlbumContract.PhotoInfo listed) throws Exception {
        // The editor is launched from a real album screen built on the album's info, because
        // launch is given that activity and the album to build the editor's intent.
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed)).setup().get();

        Intent start = ModifyAddressTimeInblukActivity.launch(albumScreen, listed);
        ModifyAddressTimeInblukActivity editor = Robolectric.buildActivity(ModifyAddressTimeInblukActivity.class, start).setup().get();
        // The photo list fills after setup returns, so the test waits until it holds as many
        // photos as the album lists before using any rows.
        waitFor(() -> editor.photoList.size() == listed.size);
        // Robolectric does not lay out list rows by itself; populateItems creates them so
        // getChildAt and findViewById on rows work.
        shadowOf((ListView) editor.findViewById(R.id.listViewVerify)).populateItems();
        return editor;
    }

    /** A batch row's description: tapped, the text typed into its dialog, confirmed. */
    public static void describe(View row, String text) {
        // Tapping the row's description text opens a dialog, and the latest shown dialog is taken
        // to be that one, so no other dialog may open between the tap and the lookup.
        row.findViewById(R.id.text_add_des).performClick();
        Dialog description = ShadowDialog.getLatestDialog();
        ((EditText) description.findViewById(R.id.name_album_et)).setText(text);
        // setText only fills the field; tapping next_step confirms it.
        description.findViewById(R.id.next_step).performClick();
    }

    @Test
    public void aBatchTimeChangeReachesBothPhotosOnTheServer() throws Exception {
        // Two photos in one album, so a single time change has to land on both.
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        ModifyAddressTimeInblukActivity editor = openEditor(listed);

        editor.findViewById(R.id.time_modify_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2025, 6, 9);
        // DatePicker months count from zero, so the 6 passed above is July, checked below as 07.
        picker.findViewById(R.id.positive_Button).performClick();
        // next_step saves the batch; the editor finishing is the sign the save is done, so the
        // server is read only after it.
        editor.findViewById(R.id.next_step).performClick();
        waitFor(() -> editor.isFinishing());

        ArrayList<Photo> stored = as(alice).getResourceList(listed.id, 20, new StringBuffer(), true);
        // Still two photos: the change edits them in place and adds none.
        assertEquals(2, stored.size());
        for (Photo photo : stored) {
            // The prefix pins date, hour and minute and leaves seconds open; place is also the
            // assertion message, so a failure shows the stored value.
            assertTrue(photo.place, photo.place.startsWith("2025-07-09 12:30:"));
        }
    }

    @Test
    public void aLongPressOnARowsPhotoOpensItsDetails() throws Exception {
        // With a single photo, the first img_first found in the editor belongs to that photo's
        // row.
        ModifyAddressTimeInblukActivity editor = openEditor(albumWithPhotos(alice, "Trip", "beach"));
        View photoView = editor.findViewById(R.id.img_first);
        // The row's image carries its Photo as the view tag; its filePath is what the details
        // screen must receive.
        Photo photo = (Photo) photoView.getTag();

        photoView.performLongClick();

        // The shadow records the started intent instead of launching it, so its target class and
        // path extra are checked directly.
        Intent details = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(photo.filePath, details.getStringExtra("path"));
    }

    /** A published photo tapped in the batch editor goes through the image editor; on saving, the server has the edited image in its place, with no copy. */
    @Test
    public void anEditedPublishedPhotoIsReplacedOnTheServer() throws Exception {
        AlbumContract.PhotoInfo album = AlbumRun.album(alice, "Trip");
        File image = File.createTempFile("beach", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 6 JPEG is written to the temp file so the upload holds a real image.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo beach = new Photo();
        beach.location = beach.address = beach.locationDesc = "";
        beach.place = "2024-05-01 12:30:00";
        // upload returns the key it stored the file under, here beach.jpg, which becomes the
        // photo's photoId and is compared against at the end.
        as(alice).addResource(album.id, Uploader.upload(image.getPath(), "beach.jpg", null), beach);
        // the editor saves its result to the device's gallery
        DeviceMediaStore.install();
        // The album is read back from the server after the photo is added, so that its size, which
        // openEditor waits on, counts that photo.
        ModifyAddressTimeInblukActivity editor = openEditor(as(alice).getAlbumList(100, new StringBuffer()).get(0));
        // Kept to compare by identity: row 2 is the photo's row after the group's time and place
        // rows, and once the edited image comes back the editor holds a new Photo in slot 0, which
        // ends the wait below.
        Photo tapped = editor.photoList.get(0);

        ((ListView) editor.findViewById(R.id.listViewVerify)).getChildAt(2).findViewById(R.id.img_first).performClick();
        waitFor(() -> editor.photoList.get(0) != tapped);
        editor.findViewById(R.id.next_step).performClick();
        waitFor(() -> editor.isFinishing());

        ArrayList<Photo> stored = as(alice).getResourceList(album.id, 20, new StringBuffer(), true);
        assertEquals(1, stored.size());
        // The same uid with a photoId other than beach.jpg, and only one photo, means the edited
        // image replaced the old one under the same photo instead of being added beside it.
        assertEquals(tapped.uid, stored.get(0).uid);
        assertNotEquals("beach.jpg", stored.get(0).photoId);
    }

    /**
     * From the album screen's list of published photos, a photo's menu opens the batch editor: one
     * photo described, the other removed, and the server keeps the described one only.
     */
    @Test
    public void theBatchEditorFromThePublishedPhotosDescribesOneAndRemovesTheOther() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView albums = (ListView) main.findViewById(R.id.main_album_list);
        // The album list fills asynchronously and begins with header views; the first album row
        // sits right after them, and that is the row tapped next.
        waitFor(() -> albums.getChildCount() > albums.getHeaderViewsCount());
        albums.getChildAt(albums.getHeaderViewsCount()).performClick();
        // The click on main only records the album screen's intent; the screen is built from that
        // intent here.
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The title bar's more button is null at first, so the test waits until the album screen
        // has it.
        waitFor(() -> albumScreen.getTitleBar().getMoreButtonView() != null);
        albumScreen.getTitleBar().getMoreButtonView().performClick();
        // The more button shows a popup; its item is found by the released-photo-list label and
        // the first match is tapped.
        ArrayList<View> published = new ArrayList<View>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(published, albumScreen.getString(R.string.released_photo_list), View.FIND_VIEWS_WITH_TEXT);
        published.get(0).performClick();
        // That tap shows another popup, the list of published photos, which is now the latest one;
        // its rows are laid out before editing.
        View releasedList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf((ListView) releasedList.findViewById(R.id.PictureListView)).populateItems();
        releasedList.findViewById(R.id.EditButton).performClick();
        // EditButton opens a dialog whose photo_inbluk_modify choice starts the batch editor from
        // the album screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_inbluk_modify).performClick();
        ModifyAddressTimeInblukActivity editor = Robolectric.buildActivity(ModifyAddressTimeInblukActivity.class, shadowOf(albumScreen).getNextStartedActivity()).setup().get();
        waitFor(() -> editor.photoList.size() == 2);
        ListView rows = (ListView) editor.findViewById(R.id.listViewVerify);
        shadowOf(rows).populateItems();

        // the group's time and place rows come before its photos' rows
        View described = rows.getChildAt(2), removed = rows.getChildAt(3);

        describe(described, "sunset");
        // Deleting asks for confirmation first; positive_Button confirms it.
        removed.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        editor.findViewById(R.id.next_step).performClick();
        waitFor(() -> editor.isFinishing());

        ArrayList<Photo> stored = as(alice).getResourceList(listed.id, 20, new StringBuffer(), true);
        assertEquals(1, stored.size());
        // The kept photo is identified by the Photo tagged on the described row's image, which was
        // read before saving.
        assertEquals(((Photo) described.findViewById(R.id.img_first).getTag()).uid, stored.get(0).uid);
        // The text typed in describe is stored in the photo's address field on the server.
        assertEquals("sunset", stored.get(0).address);
    }
}
