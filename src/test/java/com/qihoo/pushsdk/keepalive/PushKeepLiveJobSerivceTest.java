/*
 * Checks that one keepalive job run starts PushTermService again with the user and app id of the
 * earlier PushClient.start.
 */
package com.qihoo.pushsdk.keepalive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.local.PushTermService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A keepalive job starts push again with the parameters push was started with. */
@RunWith(RobolectricTestRunner.class)
public class PushKeepLiveJobSerivceTest {

    @Test
    public void aJobRunStartsPushAgainForTheSameUser() {
        Application app = RuntimeEnvironment.getApplication();
        com.qihoo.pushsdk.local.PushClient.start(app, "7", "u2", StackConfig.getInstance());
        // Clearing what start queued leaves only the service the job starts to inspect.
        shadowOf(app).clearStartedServices();

        Robolectric.buildService(PushKeepLiveJobSerivce.class).create().get().onStartJob(null);

        // Being the first start after the clear, this intent can only come from the job.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushTermService.class.getName(), started.getComponent().getClassName());
        assertEquals("u2", started.getStringExtra("user"));
        assertEquals("7", started.getStringExtra("appId"));
    }
}
