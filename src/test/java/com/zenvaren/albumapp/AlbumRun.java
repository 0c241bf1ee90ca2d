package com.zenvaren.albumapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.model.Label;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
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

    /** The founder's album with one photo uploaded per key (the key's bytes as its file), as the server lists it. */
    public static AlbumContract.PhotoInfo albumWithPhotos(UserToken founder, String name, String... keys) throws IOException {
        AlbumContract.PhotoInfo album = album(founder, name);
        for (String key : keys) {
            File file = File.createTempFile(key, ".jpg");
            Files.write(file.toPath(), key.getBytes());
            Photo photo = new Photo();
            photo.albumKey = key;
            photo.location = key;
            photo.address = "";
            photo.locationDesc = "";
            photo.place = "2024-05-01 12:30:00";
            assertTrue(as(founder).addResource(album.id, Uploader.upload(file.getPath(), key + ".jpg", null), photo));
        }
        return as(founder).getAlbumList(100, new StringBuffer()).get(0);
    }

    /** Runs the upload service on the next intent that the app started it with, until it has worked through its queue. */
    public static void runUploadService() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload;
        do {
            // past the app's other services
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!upload.getComponent().getClassName().equals(AsyncUploadingService.class.getName()));
        AtomicBoolean done = new AtomicBoolean();
        BroadcastReceiver end = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.set(true);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(end, new IntentFilter("com.album.uploadOK"));
        Robolectric.buildIntentService(AsyncUploadingService.class, upload).create().startCommand(0, 1);
        waitFor(done::get);
        broadcasts.unregisterReceiver(end);
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
