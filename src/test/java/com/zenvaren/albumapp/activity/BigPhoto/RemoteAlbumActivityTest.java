/*
 * Drives the remote photo viewer under Robolectric against a local AlbumServer that is started
 * fresh for each test. Each test first creates an album on that server for the token
 * StartSettings.pointAt returns. openViewer then opens the album screen on it and waits until its
 * data source holds every listed photo. It launches RemoteAlbumActivity with an intent built from
 * that source. The tests page, delete a photo or delete a voice comment through the viewer's own
 * widgets, then check both the visible UI and what the server lists afterwards.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivityTest;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote viewer opens on an album's photo, pages to the next, and its raw button saves that original. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAlbumActivityTest {
    private AlbumServer server;
    private UserToken alice;
    /**
     * The album openViewer last opened; the delete test reads its id back to ask the server how
     * many photos remain.
     */
    private AlbumContract.PhotoInfo listed;
    /**
     * Kept after openViewer so a test can count what the album screen still shows once the viewer
     * has changed the album.
     */
    private AlbumActivity albumScreen;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port; pointAt returns the token the tests then
        // create albums and query the server with.
        server = new AlbumServer(0).start();
        alice = StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        // Stopped after each test, so every test begins with a newly started server.
        server.stop();
    }

    /** The album screen on the album, and the viewer opened from it on the first photo. */
    private RemoteAlbumActivity openViewer(AlbumContract.PhotoInfo album) throws Exception {
        listed = album;
        // The album goes to the album screen under the extra_album_info key.
        albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed)).setup().get();
        // Loading runs off the main thread, so this waits until the source exists and its size
        // equals the album's listed size; an album made with the name Trip and the photos beach
        // and dunes gives 2.
        waitFor(() -> albumScreen.getPhotoDataSource() != null && albumScreen.getPhotoDataSource().getSize() == listed.size);

        // The launch params carry the album's url as the remote id and the album screen's loaded
        // source as the item, and buildRemoteIntent turns them into the viewer's intent.
        PhotoIntentHelper.RemoteLaunchParams params = new PhotoIntentHelper.RemoteLaunchParams();
        params.remoteId = listed.url;
        params.item = albumScreen.getPhotoDataSource();
        RemoteAlbumActivity viewer = Robolectric.buildActivity(RemoteAlbumActivity.class,
                PhotoIntentHelper.buildRemoteIntent(albumScreen, params)).setup().get();
        // The bottom bar gets its data source asynchronously, and every later step reads it, so
        // the viewer is returned only after it is set.
        waitFor(() -> viewer.bottomBar.dataSource != null);
        return viewer;
    }

    @Test
    public void theViewerPagesToTheNextPhotoAndSavesItsOriginalFromTheServer() throws Exception {
        RemoteAlbumActivity viewer = openViewer(albumWithPhotos(alice, "Trip", "beach", "dunes"));
        // The viewer opens on the first photo, index 0.
        assertEquals(0, viewer.currentIndex);

        // Moves to the second of the two photos; both the viewer's index and the bottom bar's own
        // index must reach 1 before the shown photo is read, or the wrong photo could be captured.
        viewer.getViewPager().setCurrentItem(1);
        waitFor(() -> viewer.currentIndex == 1 && viewer.bottomBar.dataSource.getIndex() == 1);
        Photo shown = viewer.bottomBar.dataSource.getData();
        // The page label is one-based over the total: index 1 of 2 photos reads 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.text_left)).getText().toString());

        // The raw button fetches the original; the save becomes visible as a path handed to the
        // media scanner.
        viewer.findViewById(R.id.raw_button).performClick();
        waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The file is named after the photo's location plus .jpg, and the test server serves each
        // original as the bytes of its location text, so the file content proves which photo was
        // fetched.
        assertTrue(saved, saved.endsWith("/" + shown.location + ".jpg"));
        assertArrayEquals(shown.location.getBytes(), Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void aPhotoDeletedInTheViewerLeavesTheViewerAndTheAlbumScreenOneFewer() throws Exception {
        RemoteAlbumActivity viewer = openViewer(albumWithPhotos(alice, "Trip", "beach", "dunes", "sky"));
        TextView page = (TextView) viewer.findViewById(R.id.text_left);
        assertEquals("1/3", page.getText().toString());

        // The more button opens a popup whose delete item asks for confirmation, and the dialog's
        // positive button confirms it.
        viewer.findViewById(R.id.imageButtonMore).performClick();
        viewer.popupWindow.getContentView().findViewById(R.id.delete_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        // Waits for both sides at once: the server's list dropping from 3 to 2 and the label going
        // from 1/3 to 1/2, as the viewer stays on the first slot over the smaller total.
        waitFor(() -> as(alice).getResourceList(listed.id, 20, new StringBuffer()).size() == 2 && "1/2".equals(page.getText().toString()));

        assertEquals(2, as(alice).getResourceList(listed.id, 20, new StringBuffer()).size());
        assertEquals("1/2", page.getText().toString());
        // The album screen from openViewer must show one photo fewer as well, counted through
        // AlbumActivityTest's helper.
        assertEquals(2, AlbumActivityTest.shownPhotos(albumScreen));
    }

    @Test
    public void aVoiceCommentDeletedFromItsMenuInTheCommentDialogLeavesTheServerAndTheList() throws Exception {
        AlbumContract.PhotoInfo album = albumWithPhotos(alice, "Trip", "beach");
        Photo photo = as(alice).getResourceList(album.id, 20, new StringBuffer()).get(0);
        // The voice comment exists on the server before the viewer opens, so the comment dialog
        // has it to load; the null argument and the key are passed as they stand.
        as(alice).addComment(album.id, photo.uid, null, "voice", "voice-key");
        RemoteAlbumActivity viewer = openViewer(album);
        viewer.findViewById(R.id.btn_photo_comment).performClick();
        waitFor(() -> viewer.bottomBar.commentDialog.isShowing());
        ListView comments = (ListView) viewer.bottomBar.commentDialog.findViewById(R.id.comment_content);
        // Under Robolectric a ListView has no child views until populateItems lays them out, and
        // getChildAt(0) below needs that row.
        shadowOf(comments).populateItems();

        // A long press on the row's voice view opens a menu dialog whose delete item removes the
        // comment.
        comments.getChildAt(0).findViewById(R.id.voice).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_delete).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 0);

        assertEquals(0, comments.getAdapter().getCount());
        // The server's comment list for the photo must be empty too, not only the adapter.
        assertEquals(0, as(alice).getCommentList(photo.uid, new StringBuffer(), 100).size());
    }
}
