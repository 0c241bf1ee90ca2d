/*
 * Drives the push client end to end against a local push server: the client starts with short
 * timing settings, its service is built by hand from the intent the start queued, and pushes
 * reaching the app are caught by a receiver for the payload action. The server is then stopped and
 * restarted, and a second push must arrive over the new connection.
 */
package com.qihoo.pushsdk.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.qihoo.pushsdk.local.PushTermService;
import com.qihoo.pushsdk.local.ResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import albumserver.PushServer;

/** The push stack connects to the push server, delivers its messages, and reconnects. */
@RunWith(RobolectricTestRunner.class)
public class PushStackTest {
    private final PushServer server = new PushServer();
    private final List<String> payloads = new ArrayList<String>();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pushReachesTheAppAndADroppedConnectionReconnects() throws Exception {
        server.start();
        System.setProperty("push.dispatcher", server.dispatcherUrl());
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payloads.add(intent.getStringExtra("payload"));
            }
        }, new IntentFilter(ResultCallback.ACTION_PAYLOAD));
        StackConfig config = new StackConfig();
        config.productName = "album";
        config.otherRemoteCheckTimeOut = 6000; // a heartbeat every second
        config.firstRetryPendingTime = 100;
        com.qihoo.pushsdk.local.PushClient.start(app, String.valueOf(PushServer.APP_ID), "u1", config);
        // Robolectric only records started services, so the service is built from the intent
        // PushClient.start queued and given a start command here.
        Robolectric.buildService(PushTermService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        // The push is retried until server.push returns 1, which also waits out the client
        // connecting; the payload then arrives once the main looper runs.
        waitFor(() -> server.push("u1", PushServer.APP_ID, "3_100") == 1);
        waitFor(() -> payloads.size() == 1);
        assertEquals("3_100", payloads.get(0));

        server.stop();
        server.start();
        waitFor(() -> server.push("u1", PushServer.APP_ID, "3_101") == 1);
        waitFor(() -> payloads.size() == 2);
        assertEquals("3_101", payloads.get(1));
    }

    /**
     * Polls every 50 ms for up to twenty seconds, running the main looper between checks so
     * broadcasts get delivered, and throws AssertionError on timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
