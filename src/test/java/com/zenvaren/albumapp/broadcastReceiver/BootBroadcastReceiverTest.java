/*
 * Checks that an ACTION_BOOT_COMPLETED broadcast, delivered to the receiver the manifest
 * registers, starts both the app's starter service and the push SDK's service. A local album
 * server is started and the app is pointed at it around each test.
 */
package com.zenvaren.albumapp.broadcastReceiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.pushsdk.local.PushTermService;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.pushsdk.starterService;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

/** The system's boot broadcast, as the manifest declares its receiver, starts the push services again. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theBootBroadcastStartsThePushServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Services recorded before the broadcast are cleared, so the set below holds only those it
        // started.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric delivers broadcasts on the main looper, so the looper is idled before the
        // started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> started = new HashSet<>();
        // getNextStartedService returns null once every recorded start has been taken.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        // The whole set is the failure message, which shows what did start.
        assertTrue(started.toString(), started.contains(starterService.class.getName()));
        assertTrue(started.toString(), started.contains(PushTermService.class.getName()));
    }
}
