package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/** Album info: a new name reaches the server's album list; a member who quits loses the album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumInfoActivityTest {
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

    /** The info screen of the signed-in user's only album, as the album list gives it. */
    private AlbumInfoActivity openInfo() {
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumInfoActivity.class).putExtra("extra_album_info", listed);
        return Robolectric.buildActivity(AlbumInfoActivity.class, intent).setup().get();
    }

    @Test
    public void aNewNameReachesTheServerAndTheScreen() throws Exception {
        album(alice, "Spring");
        AlbumInfoActivity screen = openInfo();

        screen.new UpdateNameTask().execute("Summer");
        TextView name = (TextView) screen.findViewById(R.id.textViewName);
        waitFor(() -> "Summer".contentEquals(name.getText()));

        assertEquals("Summer", name.getText().toString());
        assertEquals("Summer", as(alice).getAlbumList(100, new StringBuffer()).get(0).thumbnailUrl);
    }

    @Test
    public void aMemberWhoQuitsLosesTheAlbumAndTheFounderKeepsIt() throws Exception {
        UserToken bob = signIn("bob");
        album(bob, "Bob's", alice);
        AlbumInfoActivity screen = openInfo();

        screen.OnQuitAlbum(null);
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(as(alice).getAlbumList(100, new StringBuffer()).isEmpty());
        assertEquals(1, as(bob).getAlbumList(100, new StringBuffer()).size());
    }
}
