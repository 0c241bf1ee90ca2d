package com.zenvaren.albumapp.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.assistant.GroupingModels.PhotoGroup;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The assistant scans the camera photos, groups them by time and place and keeps groups of five or more. */
@Config(application = AlbumApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SmartGroupingTest {

    private static long at(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * The assistant ends its own process once its last task is done; here that end is caught and
     * awaited once the ending thread has died of it, so that the app's crash handler never sees it.
     */
    private static class ProcessEnd extends SecurityManager implements Thread.UncaughtExceptionHandler {
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public void checkExit(int status) {
            throw new SecurityException("assistant process ended");
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            ended.countDown();
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    private static void photoAt(File dir, String name, long time, double latitude, double longitude) throws Exception {
        ContentValues place = new ContentValues();
        place.put(Media.LATITUDE, latitude);
        place.put(Media.LONGITUDE, longitude);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DeviceMediaStore.addImage(dir, name, 7, time), place, null, null);
    }

    @Test
    public void burstsApartInTimeOrPlaceFormGroupsAndASmallBurstNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMediaStore.install();
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        for (int i = 0; i < 6; i++) {
            DeviceMediaStore.addImage(camera, "spring" + i + ".jpg", 7, at(3, 15, 9, i * 10));
        }
        // One afternoon in two cities 1000 km apart: two groups.
        for (int i = 0; i < 5; i++) {
            photoAt(camera, "home" + i + ".jpg", at(6, 1, 14, i * 10), 39.90, 116.40);
            photoAt(camera, "trip" + i + ".jpg", at(6, 1, 15, i * 10), 31.23, 121.47);
        }
        for (int i = 0; i < 3; i++) {
            DeviceMediaStore.addImage(camera, "autumn" + i + ".jpg", 7, at(9, 20, 20, i * 10));
        }

        groupTheDevicesPhotos();

        ArrayList<PhotoGroup> groups = SmartGroupManager.getInstance().getSmartGroupTable(app).queryAll();
        assertEquals(3, groups.size());
        assertEquals(5, groups.get(0).getPhotoCount());
        assertEquals(5, groups.get(1).getPhotoCount());
        assertEquals(6, groups.get(2).getPhotoCount());
        // The location task looked up the photos' places (the address cache takes longitude first).
        assertTrue(LocationCache.getInstance().getEntry(116.40, 39.90).city.contains("北京"));
        // New groups light the assistant tab's dot until the tab has shown them.
        assertTrue(GroupingHelper.needsRegrouping());
        SmartGroupManager.getInstance().markShown();
        assertFalse(GroupingHelper.needsRegrouping());
    }

    /** The assistant, started as the app starts it, groups the device's photos in its own process and ends it. */
    public static void groupTheDevicesPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssistantService service = Robolectric.buildService(AssistantService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AssistantService.class), service.onBind(null));
        SmartGroupManager.getInstance().startAssistant(app, false);
        Intent start = shadowOf(app).getNextStartedService();
        ProcessEnd end = new ProcessEnd();
        SecurityManager before = System.getSecurityManager();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        System.setSecurityManager(end);
        Thread.setDefaultUncaughtExceptionHandler(end);
        try {
            service.onStartCommand(start, 0, 1);
            // The main thread runs on meanwhile, as on a device: address lookups answer there.
            for (int i = 0; i < 300 && !end.ended.await(100, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, end.ended.getCount());
        } finally {
            System.setSecurityManager(before);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }
}
