package com.zenvaren.albumapp.local.local_album.ui;

import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Photos added from an album's screen go up, and the screen's header counts them. A class of
 * its own: the upload manager's receiver, registered by each test's application, would count a
 * photo once for every earlier test of the class.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPhotosToAlbumTest {

    @Test
    public void photosAddedFromTheAlbumScreenCountInItsHeader() throws Exception {
        DeviceMediaStore.install();
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            DeviceMediaStore.addImage(dcim, i + ".jpg", 11, 1000L * (i + 1));
        }
        AlbumServer server = new AlbumServer(0).start();
        UserToken alice = StartSettings.pointAt(server);
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach");
        // the albums tab lists the album, as the way to its screen goes
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AlbumCache.getInstance().findAlbum(listed.url) != null);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed)).setup().get();
        TextView header = (TextView) screen.findViewById(R.id.PhotoCountView);
        assertEquals("1", header.getText().toString());

        screen.findViewById(R.id.album_btn_add).performClick();
        LocalAlbumPickersTest.pickAndPublish(shadowOf(screen).getNextStartedActivity(), 0, 2);
        LocalAlbumPickersTest.uploadNow();
        waitFor(() -> "3".equals(header.getText().toString()));

        assertEquals(3, as(alice).getResourceList(listed.id, 20, new StringBuffer()).size());
        assertEquals("3", header.getText().toString());
        server.stop();
    }
}
