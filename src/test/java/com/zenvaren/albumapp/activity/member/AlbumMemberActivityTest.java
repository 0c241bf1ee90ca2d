package com.zenvaren.albumapp.activity.member;

import android.content.Intent;
import android.widget.ListView;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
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
import static org.junit.Assert.assertEquals;

/** The member list: the founder removes a member, and the server and the list both lose it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMemberActivityTest {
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
    public void aRemovedMemberIsGoneFromTheServerAndTheList() throws Exception {
        AlbumContract.PhotoInfo trip = album(alice, "Trip", signIn("bob"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumMemberActivity.class).putExtra("album_info", trip);
        AlbumMemberActivity screen = Robolectric.buildActivity(AlbumMemberActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.MembersListView);
        // admin header, alice, member header, bob
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());

        ((MemberListAdapter) list.getAdapter()).setMode("remove");
        list.getAdapter().getView(3, null, list).findViewById(R.id.image_remove).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, as(alice).getMemberList(trip.id, 100, new StringBuffer()).size());
    }
}
