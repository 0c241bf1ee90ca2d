package com.zenvaren.albumapp.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cache.AlbumDbHelper;
import com.zenvaren.albumapp.usercenter.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

/** J25: an album's home-screen shortcut opens MainActivity, which enters that album. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theShortcutOpensMainActivityWhichEntersItsAlbum() {
        Application app = RuntimeEnvironment.getApplication();
        AlbumContract.PhotoInfo trip = new AlbumContract.PhotoInfo("17", "uuid-trip", "Trip", "", "", "", 2, "");
        AlbumContract.PhotoInfo home = new AlbumContract.PhotoInfo("18", "uuid-home", "Home", "", "", "", 2, "");
        ArrayList<AlbumContract.PhotoInfo> albums = new ArrayList<>();
        albums.add(trip);
        albums.add(home);
        AlbumDbHelper.open(app, LoginManager.getInstance().getUserId()).replaceAll(albums);

        new ShortcutUtil(app).createShortcut(home, null);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Home", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());

        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, target).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("uuid-home", ((AlbumContract.PhotoInfo) opened.getSerializableExtra("extra_album_info")).url);
    }
}
