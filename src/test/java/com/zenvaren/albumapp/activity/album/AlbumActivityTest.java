/*
 * Opens AlbumActivity on albums that AlbumRun.albumWithPhotos creates for alice on a local
 * AlbumServer. The tests check the photo list, the header text, the released-photos window, and a
 * screen closed before its data arrives. Loading happens in the background, so each test polls
 * with AlbumRun.waitFor. The server runs per test, started before it and stopped after it.
 */
package com.zenvaren.albumapp.activity.album;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album screen lists the album's photos from the server, under the album's date. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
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

    /** The photos the album screen's list shows. */
    public static int shownPhotos(AlbumActivity screen) {
        // Returns 0 while the fragment, its adapter or the adapter's list is still null, so it can
        // be polled before loading finishes.
        int count = 0;
        PictureListFragment list = screen.pictureFragment;
        if (list != null && list.photoAdapter != null && list.photoAdapter.photoList != null) {
            for (Photo photo : list.photoAdapter.photoList) {
                // Only entries whose isModeDefault is true count, so other kinds of entries in
                // photoList are left out.
                count += photo.isModeDefault() ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void theAlbumScreenShowsTheAlbumsPhotos() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        // The two keys passed above give two photos.
        waitFor(() -> shownPhotos(screen) == 2);

        assertEquals(2, shownPhotos(screen));
        // the date the album was made, before the place, which it has none of
        assertEquals(listed.createTime.split(" ")[0] + " " + screen.getString(R.string.album_place_unknown),
                ((TextView) screen.findViewById(R.id.AlbumDateLocationTextView)).getText().toString());
    }

    @Test
    public void theReleasedPhotosOfAnAlbumOfTwentyOnePhotosListTheUsersOwn() throws Exception {
        // 21 photos, one more than the 20 the released window is expected to list.
        String[] keys = new String[21];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = "photo" + i;
        }
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", keys);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        waitFor(() -> shownPhotos(screen) > 0);

        screen.getTitleBar().getMoreButtonView().performClick();
        ViewGroup menu = (ViewGroup) screen.moreMenuPopup.getContentView();
        // The released-photos entry is the last child of the more menu.
        TextView released = (TextView) menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("已发布的照片", released.getText().toString());
        released.performClick();
        // The window opened by the tap is the latest popup shown in the app.
        ReleaseWindow window = (ReleaseWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // It fills to 20 of the 21 photos, and its title repeats that count.
        waitFor(() -> window.photos.size() == 20);

        assertEquals("已发布 20 张", window.titleTextView.getText().toString());
        // Every listed photo's fileName holds alice's qid.
        for (Photo photo : window.photos) {
            assertEquals(alice.qid, photo.fileName);
        }
    }

    /** Opened from a message with only the album's id: the grid switch tapped and back pressed before the server has answered. */
    @Test
    public void anAlbumOpenedByIdClosesOnBackBeforeItHasLoaded() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach");
        // Only the id is passed, so the screen has to fetch the album itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("id", listed.id);
        ActivityController<AlbumActivity> screen;
        // the server's routes run under its lock, so it answers only once the test lets go
        synchronized (server) {
            // While the lock is held, the screen's load cannot be answered. The grid tap and the
            // back press therefore happen with loading still pending, and the screen is destroyed
            // before the lock is released.
            screen = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
            screen.get().findViewById(R.id.album_btn_changegrid).performClick();
            screen.get().onBackPressed();
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
        }
        // the album's info arrives after the screen has gone
        waitFor(() -> AlbumActivity.findPhotoDataSource(listed.url) != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
