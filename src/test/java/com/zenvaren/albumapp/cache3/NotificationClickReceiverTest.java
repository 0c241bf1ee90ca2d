package com.zenvaren.albumapp.cache3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: a message notification's tap reaches the receiver, which opens the album it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {
    @Test
    public void aMessageNotificationTapOpensItsAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent(app, NotificationClickReceiver.class).putExtra("id", "album-1");
        PendingIntent.getBroadcast(app, 0, click, PendingIntent.FLAG_IMMUTABLE).send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenvaren.albumapp.activity.album.AlbumActivity", opened.getComponent().getClassName());
        assertEquals("album-1", opened.getStringExtra("id"));
    }
}
