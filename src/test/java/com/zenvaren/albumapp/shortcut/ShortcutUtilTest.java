/*
 * Checks that an album's home-screen shortcut opens that album. The test creates an album named
 * Trip through AlbumRun and opens MainActivity. It long-clicks the first album row, clicks the
 * shortcut item in the dialog that opens, and reads the last broadcast the application sent. The
 * intent inside that broadcast goes to a new MainActivity twice: once while the first MainActivity
 * is alive, and once after it is destroyed. Each time, assertOpens finds the AlbumActivity start;
 * the second time, that AlbumActivity is built and must load one photo.
 */
package com.zenvaren.albumapp.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.usercenter.UserToken;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import albumserver.AlbumServer;

/** An album's home-screen shortcut, added from its context menu, opens the album with the app open and after leaving it. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilTest {
    /**
     * Each test builds and starts a new AlbumServer before it runs and stops it afterwards.
     */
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

    @Test
    public void theShortcutOpensItsAlbumWithTheAppOpenAndAfterLeavingIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlbumContract.PhotoInfo trip = AlbumRun.albumWithPhotos(user, "Trip", "beach");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = (ListView) main.get().findViewById(R.id.main_album_list);
        // Rows load asynchronously and header views take the first positions, so a child count
        // above the header count means an album row exists; with one header the count must reach
        // 2, and child 1 is the row long-clicked below.
        AlbumRun.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_album_shotcut).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // getBroadcastIntents lists broadcasts in the order sent, so the last entry is the one the
        // shortcut click sent.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Trip", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // tapped with the app open
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        assertOpens(app, trip);

        // tapped after leaving the app: the album screen loads its photos
        main.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        Intent opened = assertOpens(app, trip);
        Robolectric.buildActivity(AlbumActivity.class, opened).setup();
        AlbumRun.waitFor(() -> AlbumActivity.findPhotoDataSource(trip.url).getSize() == 1);
        assertEquals(1, AlbumActivity.findPhotoDataSource(trip.url).getSize());
    }

    /**
     * Pops started activities in order until one targets AlbumActivity; if none does, opened ends
     * null and reading its extra throws, which fails the test.
     */
    private static Intent assertOpens(Application app, AlbumContract.PhotoInfo album) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !AlbumActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(album.url, ((AlbumContract.PhotoInfo) opened.getSerializableExtra("extra_album_info")).url);
        return opened;
    }
}
