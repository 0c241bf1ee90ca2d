package com.zenvaren.albumapp;

import android.os.Looper;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Label;
import com.zenvaren.albumapp.usercenter.UserToken;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the album screens' tests share: other users on the server stand-in, albums, waiting. */
public final class AlbumRun {

    public static UserToken signIn(String account) {
        UserToken user = new UserToken();
        StringBuffer error = new StringBuffer();
        assertTrue(error.toString(), new AlbumApi(new UserToken.Credentials()).login(error, account, "", "code", user));
        return user;
    }

    public static AlbumApi as(UserToken user) {
        return new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
    }

    /** An album of the founder's on the server, with the given others joined by its invite code. */
    public static AlbumContract.PhotoInfo album(UserToken founder, String name, UserToken... joiners) {
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", UUID.randomUUID().toString(), name, "", "", "", 0, founder.qid);
        assertTrue(as(founder).addAlbum(album));
        for (UserToken joiner : joiners) {
            Label code = as(founder).getInviteCode(album.id, new StringBuffer());
            assertNotNull(as(joiner).useInviteCode(code.getName(), new StringBuffer()));
        }
        return album;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
