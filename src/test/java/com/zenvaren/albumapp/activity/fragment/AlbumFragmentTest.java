package com.zenvaren.albumapp.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.usercenter.UserToken;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import albumserver.AlbumServer;

/** The albums tab: the signed-in user's albums from the album server, newest first; the guide when there are none. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    private AlbumServer server;
    private UserToken user;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        user = StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The albums tab of a freshly opened main screen, once its first server page has been merged. */
    private AlbumFragment openAlbumsTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlbumFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumFragment) {
                tab = (AlbumFragment) fragment;
            }
        }
        for (int i = 0; i < 200 && !tab.serverLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void listsTheServersAlbumsNewestFirst() throws Exception {
        AlbumApi api = new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
        for (String name : new String[] {"Spring", "Summer"}) {
            AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo();
            album.thumbnailUrl = name;
            album.originalUrl = "";
            album.previewUrl = "";
            album.url = UUID.randomUUID().toString();
            assertTrue(api.addAlbum(album));
            // update times are kept to the second
            Thread.sleep(1100);
        }

        AlbumFragment tab = openAlbumsTab();

        assertEquals(2, tab.albumList.size());
        assertEquals("Summer", tab.albumList.get(0).thumbnailUrl);
        assertEquals("Spring", tab.albumList.get(1).thumbnailUrl);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.main_album_list).getVisibility());
    }

    @Test
    public void showsTheGuideWhenTheUserHasNoAlbums() throws Exception {
        AlbumFragment tab = openAlbumsTab();

        assertTrue(tab.albumList.isEmpty());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.album_blank_layout).getVisibility());
    }
}
