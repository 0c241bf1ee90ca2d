package com.zenvaren.albumapp.activity.album;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The album screen lists the album's photos from the server. */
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

    private static int shownPhotos(AlbumActivity screen) {
        int count = 0;
        PictureListFragment list = screen.pictureFragment;
        if (list != null && list.photoAdapter != null && list.photoAdapter.photoList != null) {
            for (Photo photo : list.photoAdapter.photoList) {
                count += photo.isModeDefault() ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void theAlbumScreenShowsTheAlbumsPhotos() throws Exception {
        AlbumContract.PhotoInfo trip = album(alice, "Trip");
        for (String key : new String[] {"beach", "dunes"}) {
            File file = File.createTempFile(key, ".jpg");
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            Photo photo = new Photo();
            photo.albumKey = key;
            photo.location = key;
            photo.address = "";
            photo.locationDesc = "";
            photo.place = "2024-05-01 12:30:00";
            assertTrue(as(alice).addResource(trip.id, Uploader.upload(file.getPath(), key + ".jpg", null), photo));
        }
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        waitFor(() -> shownPhotos(screen) == 2);

        assertEquals(2, shownPhotos(screen));
    }
}
