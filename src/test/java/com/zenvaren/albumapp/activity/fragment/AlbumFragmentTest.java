/*
 * Robolectric tests of AlbumFragment, the albums tab of MainActivity, against an AlbumServer
 * created for each test. Albums and members are made straight on the server through AlbumApi or
 * the AlbumRun helpers, acting as the signed-in user or as other users. Each test opens the tab
 * and waits for its serverLoaded flag, then acts through the UI: the long-press menu, a pull-down,
 * or a push broadcast. It checks tab.albumList and what the server lists through as(...). The
 * helpers pass an album's name as its thumbnailUrl, and the tests compare that field with names.
 */
package com.zenvaren.albumapp.activity.fragment;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.signIn;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowToast;

import albumserver.AlbumServer;

/** The albums tab: the signed-in user's albums from the album server, newest first; the guide when there are none; quit, remove and pin from an album's menu; an album its founder dissolved leaves. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    private AlbumServer server;
    /**
     * The user the app is signed in as, returned by pointAt and used as owner or member of the
     * test albums.
     */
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
        // Stays null unless the main screen holds an AlbumFragment among its support fragments.
        AlbumFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumFragment) {
                tab = (AlbumFragment) fragment;
            }
        }
        // Polls up to 200 times, 50 ms apart (about ten seconds), idling the looper each round so
        // results posted from the network thread get delivered. If serverLoaded never turns true
        // the method still returns, and the test's own assertions then fail.
        for (int i = 0; i < 200 && !tab.serverLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the flag is set, so work posted along with the merge also runs.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void listsTheServersAlbumsNewestFirst() throws Exception {
        // Adds albums directly on the server with the user's two tokens, bypassing the UI.
        AlbumApi api = new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
        for (String name : new String[] {"Spring", "Summer"}) {
            AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo();
            album.thumbnailUrl = name;
            album.originalUrl = "";
            album.previewUrl = "";
            // Each album gets a distinct url.
            album.url = UUID.randomUUID().toString();
            // addAlbum reports success with true.
            assertTrue(api.addAlbum(album));
            // update times are kept to the second
            Thread.sleep(1100);
        }

        AlbumFragment tab = openAlbumsTab();

        // Summer was added about 1.1 s after Spring, so its later update time puts it at index 0
        // and Spring at index 1.
        assertEquals(2, tab.albumList.size());
        assertEquals("Summer", tab.albumList.get(0).thumbnailUrl);
        assertEquals("Spring", tab.albumList.get(1).thumbnailUrl);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.main_album_list).getVisibility());
    }

    @Test
    public void showsTheGuideWhenTheUserHasNoAlbums() throws Exception {
        // With no albums on the server, the tab's list stays empty and the blank guide layout is
        // shown.
        AlbumFragment tab = openAlbumsTab();

        assertTrue(tab.albumList.isEmpty());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.album_blank_layout).getVisibility());
    }

    /** Long-presses the row of the album of that name and taps the item of the menu that opens. */
    private static void longPressAndChoose(AlbumFragment tab, String name, int item) {
        ListView list = (ListView) tab.getView().findViewById(R.id.main_album_list);
        // Only rows currently laid out as children are searched. Album rows are recognised by an
        // AlbumItemTag whose album's thumbnailUrl equals the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag() instanceof AlbumFragment.AlbumItemTag && name.equals(((AlbumFragment.AlbumItemTag) row.getTag()).getAlbum().thumbnailUrl)) {
                row.performLongClick();
            }
        }
        // The tapped item belongs to the dialog the long-press opened; if no row matched, this is
        // whatever dialog opened last.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    @Test
    public void aMemberQuitsFromTheMenuAndTheServerNoLongerListsTheAlbumForThem() throws Exception {
        UserToken bob = signIn("bob");
        // bob owns the album and the signed-in user is a member of it, so the remove item quits
        // instead of deleting.
        album(bob, "Bob's", user);
        AlbumFragment tab = openAlbumsTab();

        longPressAndChoose(tab, "Bob's", R.id.item_album_remove);
        // Removing asks a confirmation question first.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        waitFor(() -> tab.albumList.isEmpty());

        assertTrue(tab.albumList.isEmpty());
        // The quit holds on the server: the user no longer lists the album, while bob still lists
        // his one album.
        assertTrue(as(user).getAlbumList(100, new StringBuffer()).isEmpty());
        assertEquals(1, as(bob).getAlbumList(100, new StringBuffer()).size());
    }

    @Test
    public void aQuitTheServerRefusesClosesItsProgressAndKeepsTheAlbum() throws Exception {
        UserToken bob = signIn("bob");
        AlbumContract.PhotoInfo beach = album(bob, "Beach", user);
        AlbumFragment tab = openAlbumsTab();
        // bob deletes the album on the server while the tab still shows it, so the user's later
        // quit request is refused.
        assertTrue(as(bob).deleteAlbum(beach.id));

        longPressAndChoose(tab, "Beach", R.id.item_album_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        // Taken right after confirming, while the quit is in flight, so the assertion below checks
        // that the refusal closed it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The toast uses a custom view whose toast_content text starts with the quit_album_failed
        // string.
        TextView said = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertTrue(said.getText().toString().startsWith(tab.getString(R.string.quit_album_failed)));
        assertFalse(progress.isShowing());
        // After the refusal the album is still in the tab's list.
        assertEquals(1, tab.albumList.size());
    }

    @Test
    public void theSoleMemberRemovesTheAlbumAfterTheQuestion() throws Exception {
        // The user is this album's only member, so removing it deletes it from the server.
        album(user, "Spring");
        AlbumFragment tab = openAlbumsTab();

        longPressAndChoose(tab, "Spring", R.id.item_album_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        waitFor(() -> tab.albumList.isEmpty());

        // Removing the album starts no other screen.
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
        assertTrue(as(user).getAlbumList(100, new StringBuffer()).isEmpty());
    }

    /** A finger pulls the albums list down from its top and lets go. */
    private static void pullDown(AlbumFragment tab) {
        View list = tab.getView().findViewById(R.id.main_album_list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The gesture starts at the list's horizontal centre, 10 px below its top, in window
        // coordinates because the events go to the activity.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        Activity main = tab.getActivity();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each 60 px further down, then the finger lifts at 220 ms, 600 px
        // below where it started.
        for (int step = 1; step <= 10; step++) {
            main.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPinnedAlbumStaysOnTopAfterARefresh() throws Exception {
        // the screen draws its frames as a device does: the spinner's animation ends there, and only then is the refresh asked for
        ShadowView.setUseRealDrawTraversals(true);
        try {
            // Spring and then Summer, 1.1 s apart, so Summer is newer and listed first.
            album(user, "Spring");
            // update times are kept to the second
            Thread.sleep(1100);
            album(user, "Summer");
            AlbumFragment tab = openAlbumsTab();
            assertEquals("Summer", tab.albumList.get(0).thumbnailUrl);

            // Pinning moves Spring to the top right away, without waiting for a server refresh.
            longPressAndChoose(tab, "Spring", R.id.item_album_set_toplevel);
            assertEquals("Spring", tab.albumList.get(0).thumbnailUrl);
            // Autumn must be newer than Summer, and update times are kept to the second.
            Thread.sleep(1100);
            album(user, "Autumn");
            // The refresh is started by the gesture, so it goes through the same path as a user's
            // pull.
            pullDown(tab);
            waitFor(() -> tab.albumList.size() == 3);

            assertEquals(3, tab.albumList.size());
            // After the refresh, the pinned Spring still leads even though Autumn is the newest;
            // Autumn comes next.
            assertEquals("Spring", tab.albumList.get(0).thumbnailUrl);
            assertEquals("Autumn", tab.albumList.get(1).thumbnailUrl);
            // The refresh spinner has been stopped once the new page was merged.
            assertFalse(tab.swipeRefresh.isRefreshing());
        } finally {
            // The draw-traversal switch is static, so it is reset even on failure to keep it from
            // affecting later tests.
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void anAlbumTheFounderDissolvesLeavesTheTabAndItsOpenScreen() throws Exception {
        UserToken bob = signIn("bob");
        AlbumContract.PhotoInfo beach = album(bob, "Beach", user);
        AlbumFragment tab = openAlbumsTab();
        ((ListView) tab.getView().findViewById(R.id.main_album_list)).getChildAt(0).performClick();
        // The album screen is built from the Intent the row click recorded, so it is open when the
        // dissolve arrives.
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();

        // bob, the founder, deletes the album on the server; the app learns of it only through the
        // broadcast below.
        assertTrue(as(bob).deleteAlbum(beach.id));
        // the push service hands the app the server's note that a message is waiting
        tab.getActivity().sendBroadcast(new Intent("com.qihoo.pushsdk.action.PAYLOAD").putExtra("payload", "13_" + System.currentTimeMillis()));
        // The broadcast's payload is a prefix followed by the current time.
        waitFor(() -> tab.albumList.isEmpty());

        assertTrue(tab.albumList.isEmpty());
        // The open album screen is closed along with the tab's row.
        assertTrue(screen.isFinishing());
        assertEquals("相册《Beach》已被解散", ShadowToast.getTextOfLatestToast());
        // With its last album gone, the tab shows the blank guide again.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.album_blank_layout).getVisibility());
    }

    @Test
    public void anotherMemberJoiningAnAlbumRefreshesItsRowAndKeepsTheOthers() throws Exception {
        UserToken bob = signIn("bob"), carol = signIn("carol");
        AlbumContract.PhotoInfo beach = album(bob, "Beach", user);
        album(user, "Spring");
        AlbumFragment tab = openAlbumsTab();
        // Spring was made after Beach, so Spring is at index 0 and Beach at index 1.
        assertEquals("Spring", tab.albumList.get(0).thumbnailUrl);

        // getInviteCode returns an object whose name is the code, and carol redeems it to join
        // Beach.
        as(carol).useInviteCode(as(bob).getInviteCode(beach.id, new StringBuffer()).getName(), new StringBuffer());
        tab.getActivity().sendBroadcast(new Intent("com.qihoo.pushsdk.action.PAYLOAD").putExtra("payload", "11_" + System.currentTimeMillis()));
        // Waits for Beach's row data to reach 3, matching its three members bob, the user and
        // carol, while Spring keeps its place.
        waitFor(() -> tab.albumList.get(1).height == 3);

        assertEquals(2, tab.albumList.size());
        assertEquals("Spring", tab.albumList.get(0).thumbnailUrl);
        assertEquals(3, tab.albumList.get(1).height);
    }
}
