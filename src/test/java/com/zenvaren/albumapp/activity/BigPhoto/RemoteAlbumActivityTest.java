package com.zenvaren.albumapp.activity.BigPhoto;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: the remote viewer opens on an album's photo, pages to the next, and its raw button saves that original. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAlbumActivityTest {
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
    public void theViewerPagesToTheNextPhotoAndSavesItsOriginalFromTheServer() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed)).setup().get();
        waitFor(() -> albumScreen.getPhotoDataSource() != null && albumScreen.getPhotoDataSource().getSize() == 2);

        PhotoIntentHelper.RemoteLaunchParams params = new PhotoIntentHelper.RemoteLaunchParams();
        params.remoteId = listed.url;
        params.item = albumScreen.getPhotoDataSource();
        RemoteAlbumActivity viewer = Robolectric.buildActivity(RemoteAlbumActivity.class,
                PhotoIntentHelper.buildRemoteIntent(albumScreen, params)).setup().get();
        waitFor(() -> viewer.bottomBar.dataSource != null);
        assertEquals(0, viewer.currentIndex);

        viewer.getViewPager().setCurrentItem(1);
        waitFor(() -> viewer.currentIndex == 1 && viewer.bottomBar.dataSource.getIndex() == 1);
        Photo shown = viewer.bottomBar.dataSource.getData();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.text_left)).getText().toString());

        viewer.findViewById(R.id.raw_button).performClick();
        waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(saved, saved.endsWith("/" + shown.location + ".jpg"));
        assertArrayEquals(shown.location.getBytes(), Files.readAllBytes(new File(saved).toPath()));
    }
}
