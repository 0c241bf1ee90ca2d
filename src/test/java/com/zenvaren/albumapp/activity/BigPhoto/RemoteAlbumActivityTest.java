package com.zenvaren.albumapp.activity.BigPhoto;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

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

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

/** The remote viewer opens an album's photo list on the tapped photo. */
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
    public void theViewerOpensOnTheTappedPhoto() throws Exception {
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
            as(alice).addResource(trip.id, Uploader.upload(file.getPath(), key + ".jpg", null), photo);
        }
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed))
                .setup().get();
        waitFor(() -> screen.getPhotoDataSource() != null && screen.getPhotoDataSource().getSize() == 2);

        PhotoIntentHelper.RemoteLaunchParams tapped = new PhotoIntentHelper.RemoteLaunchParams();
        tapped.index = 1;
        tapped.remoteId = listed.url;
        tapped.item = screen.getPhotoDataSource();
        RemoteAlbumActivity viewer = Robolectric.buildActivity(RemoteAlbumActivity.class,
                PhotoIntentHelper.buildRemoteIntent(screen, tapped)).setup().get();
        TextView title = (TextView) viewer.findViewById(R.id.text_left);
        waitFor(() -> "2/2".equals(title.getText().toString()));

        assertEquals("2/2", title.getText().toString());
        assertEquals(1, viewer.getViewPager().getCurrentItem());
    }
}
