/*
 * Follows the invite flow through three screens against a local album server: the invite page, a
 * list of the user's other albums, and one album's member list. AlbumRun helpers sign users in,
 * create albums and poll conditions. row finds a shown list row by its name text, and next builds
 * whichever activity the previous screen started, after checking its class. The result is checked
 * on the server, as bob, by counting the albums he belongs to.
 */
package com.zenvaren.albumapp.invite;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.signIn;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.InviteFriendsActivity;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.usercenter.UserToken;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

/** Members of another of the user's albums are picked and invited into this one. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsAlbumActivityTest {
    private AlbumServer server;
    private UserToken alice;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        // pointAt returns the signed-in user who creates both albums.
        alice = StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The shown row of the list whose name view reads the text. */
    private static View row(ListView list, String name) {
        // getChildCount covers only the rows laid out at the moment, so a row scrolled out of view
        // gives null as if absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text_name);
            // contentEquals compares against the CharSequence from getText without converting it
            // first.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The screen that the activity started last, started. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The class check fails with a clear mismatch instead of building the wrong screen. If
        // nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aMemberOfAnotherAlbumIsInvitedIntoThisOne() throws Exception {
        UserToken bob = signIn("bob");
        // Trip has bob as a member, and Home has only alice.
        album(alice, "Trip", bob);
        AlbumContract.PhotoInfo home = album(alice, "Home");
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity loads the albums into the cache off the test thread, so the test polls
        // until both are there.
        waitFor(() -> AlbumCache.getInstance().getAlbums().size() == 2);
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        // The first album the server lists for alice is Home, and this field holds its name.
        assertEquals("Home", listed.thumbnailUrl);

        // the album screen's invite button opens the invite page of the album
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class).putExtra("album_info", listed);
        InviteFriendsActivity page = Robolectric.buildActivity(InviteFriendsActivity.class, invite).setup().get();
        page.findViewById(R.id.invite_album_member_panel).performClick();
        InviteFriendsAlbumActivity albums = next(page, InviteFriendsAlbumActivity.class);
        ListView albumList = albums.albumList.getRefreshableView();
        // The picker leaves out the album being invited into, so Home has no row.
        assertNull(row(albumList, "Home"));
        View trip = row(albumList, "Trip");
        // The position comes from the row view itself, so the click goes to Trip wherever it is
        // drawn.
        albumList.performItemClick(trip, albumList.getPositionForView(trip), 0);
        InviteFriendsAlbumMemberActivity members = next(albums, InviteFriendsAlbumMemberActivity.class);
        ListView memberList = members.albumList.getRefreshableView();
        // The members arrive asynchronously, and the rows are only read once the list is
        // non-empty.
        waitFor(() -> members.members != null && !members.members.isEmpty());
        for (int i = 0; i < memberList.getChildCount(); i++) {
            View box = memberList.getChildAt(i).findViewById(R.id.image_choose);
            // Each checkbox's tag is a WeakReference to its MemberItem. Only the box whose member
            // id matches bob's qid is clicked, so alice is not selected.
            if (box != null && bob.qid.equals(((WeakReference<InviteFriendsAlbumMemberActivity.MemberItem>) box.getTag()).get().memberId)) {
                box.performClick();
            }
        }
        members.inviteButton.performClick();
        // The screen finishes once the invite call has returned.
        waitFor(members::isFinishing);

        assertTrue(members.isFinishing());
        // Bob is now in two albums: Trip, where he already was, and Home.
        assertEquals(2, as(bob).getAlbumList(100, new StringBuffer()).size());
        // Home, the album he was just invited into, is the first that the server lists for bob.
        assertEquals(home.id, as(bob).getAlbumList(100, new StringBuffer()).get(0).id);
    }
}
