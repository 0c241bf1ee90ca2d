/*
 * Checks that TestListViewActivity, given only a remote album id, lists the photos of an album
 * created on a fresh local AlbumServer. Before the screen starts, the test builds the album's
 * source through AlbumActivity.createPhotoDataSource and loads it. It then starts the screen with
 * the id derived from the album's url and waits until its list lays out one row per photo.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.usercenter.UserToken;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

/** The test list screen lists the photos of the album whose source the album list keeps. */
@RunWith(RobolectricTestRunner.class)
public class TestListViewActivityTest {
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

    @Test
    public void theScreenListsTheAlbumsPhotos() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        // as the albums tab keeps a source for each album
        RemoteAlbumSource source = AlbumActivity.createPhotoDataSource(listed, (changed, from, to) -> { });
        // reset loads the source; the range 0 to 100 covers the whole album, which holds two
        // photos, beach and dunes, since the first name given is the album's own.
        source.reset();
        assertEquals(2, source.getRange(0, 100).size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestListViewActivity.class)
                .putExtra("album_id", PhotoIntentHelper.toRemoteAlbumId(listed.url));
        TestListViewActivity screen = Robolectric.buildActivity(TestListViewActivity.class, intent).setup().get();
        // Rows appear only after the screen's own load returns, so the test polls for both.
        waitFor(() -> screen.listView.getChildCount() == 2);

        assertEquals(2, screen.listView.getChildCount());
        // Each row shows its zero-based position and the list size: the second of two rows reads
        // pos=1 size2.
        assertEquals("pos=1 size2", ((TextView) screen.listView.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }
}
