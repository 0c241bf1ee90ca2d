/*
 * Robolectric tests of AlbumMemberActivity, reached from an album's screen, against an AlbumServer
 * created for each test where alice is the signed-in user. Navigation and lookup helpers come from
 * AlbumInfoActivityTest. Each test makes a "Trip" album with bob as a member, opens its member
 * list through the album screen, and acts on a row. The removal test then checks the server
 * through as(alice), the list adapter's count and the member-count text the albums tab shows.
 */
package com.zenvaren.albumapp.activity.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.AlbumMemberCardActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.signIn;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static com.zenvaren.albumapp.activity.AlbumInfoActivityTest.albumsTabShowing;
import static com.zenvaren.albumapp.activity.AlbumInfoActivityTest.openAlbum;
import static com.zenvaren.albumapp.activity.AlbumInfoActivityTest.shows;
import static com.zenvaren.albumapp.activity.AlbumInfoActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member list from the album screen: the founder removes a member, and the server, the list and the albums tab's count all lose it; a row opens the member's card. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMemberActivityTest {
    private AlbumServer server;
    /**
     * The signed-in user returned by pointAt, who founds the test album.
     */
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

    /** The member list that the album screen's member avatars open, once it lists the admin header, alice, the member header and bob. */
    private static ListView openMembers(View albums) throws InterruptedException {
        // Tapping the member avatars on the album screen starts the member list screen, which is
        // built from the recorded Intent.
        openAlbum(albums, "Trip").findViewById(R.id.layoutMemberHeader).performClick();
        AlbumMemberActivity screen = Robolectric.buildActivity(AlbumMemberActivity.class, started(AlbumMemberActivity.class)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.MembersListView);
        // The list fills after a server load, so it is polled until four rows exist.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(4, list.getChildCount());
        return list;
    }

    private static String members(int count) {
        // The same formatted text the albums tab uses for a count, so members(2) is what Trip
        // shows with alice and bob.
        return RuntimeEnvironment.getApplication().getString(R.string.member_count_format, count);
    }

    @Test
    public void aRemovedMemberIsGoneFromTheServerTheListAndTheAlbumsTabsCount() throws Exception {
        AlbumContract.PhotoInfo trip = album(alice, "Trip", signIn("bob"));
        View albums = albumsTabShowing("Trip");
        assertTrue(shows(albums, members(2)));
        ListView list = openMembers(albums);

        // the title bar's remove button shows the rows' remove buttons
        ((ViewGroup) list.getRootView().findViewById(R.id.function_button_container)).getChildAt(0).performClick();
        // Row 3 is bob's row; its remove button is taken from a freshly built row view and removes
        // bob.
        list.getAdapter().getView(3, null, list).findViewById(R.id.image_remove).performClick();
        // The adapter drops bob's row, going from 4 to 3 entries.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals(3, list.getAdapter().getCount());
        // The server now lists only alice as a member of Trip.
        assertEquals(1, as(alice).getMemberList(trip.id, 100, new StringBuffer()).size());
        // The albums tab's count text updates from two to one.
        assertTrue(shows(albums, members(1)));
    }

    @Test
    public void aMembersRowOpensTheirCard() throws Exception {
        album(alice, "Trip", signIn("bob"));
        ListView list = openMembers(albumsTabShowing("Trip"));

        // Clicking row 3, bob's row, starts his member card, which shows his name and the album's
        // name.
        list.performItemClick(list.getChildAt(3), 3, 0);
        AlbumMemberCardActivity card = Robolectric.buildActivity(AlbumMemberCardActivity.class, started(AlbumMemberCardActivity.class)).setup().get();

        assertEquals("bob", ((TextView) card.findViewById(R.id.owner_name)).getText().toString());
        assertEquals("Trip", ((TextView) card.findViewById(R.id.text_album_name)).getText().toString());
    }
}
