/*
 * Starts a local AlbumServer, signs in alice through StartSettings.pointAt and bob through signIn,
 * and boots MainActivity. An unlock broadcast then makes the app request the push service, which
 * the test starts by hand. Once bob and alice share an album, a push to alice must yield one
 * notification. Sending that notification's PendingIntent must open AlbumActivity for the album,
 * and consuming plus cancelling must clear both the flag and the notification.
 */
package com.zenvaren.albumapp.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.pushsdk.local.PushTermService;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import albumserver.AlbumServer;
import albumserver.PushServer;

import static com.zenvaren.albumapp.activity.message.CoverMessageActivityTest.joinedAlbum;
import static com.zenvaren.albumapp.activity.message.CoverMessageActivityTest.signIn;

/** A message the push server sends to the signed-in user becomes a notification whose tap opens its album; seeing the album clears it. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMsgManagerTest {
    private AlbumServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 50 ms between checks. It fails with "timed out" once 20 s
     * pass without the condition holding.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensItsAlbum() throws Exception {
        server = new AlbumServer(0).start();
        UserToken alice = StartSettings.pointAt(server), bob = signIn("bob");
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // the user unlocks the device: the app registers push; the device starts the service it asks for
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Started services are queued in order, and the loop skips others until PushTermService.
        // If it never appears, getNextStartedService returns null and the loop throws.
        Intent started = shadowOf(app).getNextStartedService();
        while (!PushTermService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services itself, so the service is built, created and
        // given one start command with flags 0 and start id 1.
        Robolectric.buildService(PushTermService.class, started).create().startCommand(0, 1);

        String albumId = joinedAlbum(alice, bob, "Beach");
        // The push is retried until the server reports 1.
        waitFor(() -> StartSettings.push.push(alice.qid, PushServer.APP_ID, "11_1") == 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertTrue(app.getNotifyMsgManager().isAlbumNotified(albumId));

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // Sending the PendingIntent starts the album screen; the loop skips other started
        // activities until AlbumActivity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (!"com.zenvaren.albumapp.activity.album.AlbumActivity".equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(albumId, opened.getStringExtra("id"));

        // After both calls the manager no longer flags the album and no notification remains.
        app.getNotifyMsgManager().consumeAlbumNotify(albumId);
        app.getNotifyMsgManager().cancelNotifyForAlbum(albumId);
        assertFalse(app.getNotifyMsgManager().isAlbumNotified(albumId));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
