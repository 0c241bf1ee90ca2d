/*
 * Grants fine location, enables GPS in the shadow LocationManager and posts a fix before the
 * activity exists. It replaces the activity's listener with one that records each callback, and
 * does so before setup starts the screen. It then idles the main looper and checks that exactly
 * one location arrived, carrying the fix's coordinates.
 */
package com.zenvaren.albumapp.locationbyAmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The location test screen receives the device's location through the AMap client. */
@RunWith(RobolectricTestRunner.class)
public class TestAmapActivityTest {

    @Test
    public void theScreenReceivesTheDevicesLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        ActivityController<TestAmapActivity> controller = Robolectric.buildActivity(TestAmapActivity.class);
        // get() returns the activity before onCreate, so the listener assigned next is in place
        // before controller.setup() runs.
        TestAmapActivity screen = controller.get();
        final List<AMapLocation> received = new ArrayList<>();
        // LocationCallback is an inner class of the activity, hence screen.new. The override
        // records the location and then calls super, so the screen's own handling still runs.
        screen.listener = screen.new LocationCallback() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                received.add(location);
                super.onLocationChanged(location);
            }
        };
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(0, received.get(0).b());
        // Coordinates must match the simulated fix to within 1e-6 degrees.
        assertEquals(39.9087, received.get(0).getLatitude(), 1e-6);
        assertEquals(116.3975, received.get(0).getLongitude(), 1e-6);
    }
}
