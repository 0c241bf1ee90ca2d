package com.zenvaren.albumapp.activity.BigPhoto;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

/** J26: the test list screen lists the photos of the album whose source the album list keeps. */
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
        // as the albums tab keeps a source for each album
        RemoteAlbumSource source = AlbumActivity.createPhotoDataSource(listed, (changed, from, to) -> { });
        source.reset();
        assertEquals(2, source.getRange(0, 100).size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestListViewActivity.class)
                .putExtra("album_id", PhotoIntentHelper.toRemoteAlbumId(listed.url));
        TestListViewActivity screen = Robolectric.buildActivity(TestListViewActivity.class, intent).setup().get();
        waitFor(() -> screen.listView.getChildCount() == 2);

        assertEquals(2, screen.listView.getChildCount());
        assertEquals("pos=1 size2", ((TextView) screen.listView.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }
}
