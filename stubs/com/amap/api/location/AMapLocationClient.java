/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), with the
 * shortened members the app calls: a(listener) adds a listener, a() starts, b() stops,
 * b(listener) removes a listener, e() ends the client. Fixes come from Android's LocationManager
 * (a run sets them through Robolectric's shadow): on start the latest known fix of the providers
 * that are on, then each update at the option's interval, on the main thread, with the address
 * from the stand-in's list of places when the option asks for it. With no provider on, or no
 * permission, the listeners receive an error fix (code 12 or 13).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager manager;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        public void onLocationChanged(Location fix) {
            deliver(fix);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void a(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Starts locating. */
    public void a() {
        if (started) {
            return;
        }
        started = true;
        try {
            List<String> providers = manager.getProviders(true);
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (providers.isEmpty()) {
                post(new AMapLocation(13, "no location provider is on"));
                return;
            }
            Location latest = null;
            for (String provider : providers) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                    latest = known;
                }
            }
            if (latest != null) {
                final Location first = latest;
                handler.post(new Runnable() {
                    public void run() {
                        deliver(first);
                    }
                });
            }
            if (latest == null || !option.onceLocation) {
                for (String provider : providers) {
                    manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            post(new AMapLocation(12, "no location permission"));
        }
    }

    /** Stops locating. */
    public void b() {
        if (started) {
            started = false;
            handler.removeCallbacksAndMessages(null);
            manager.removeUpdates(updates);
        }
    }

    /** Ends the client. */
    public void e() {
        b();
        listeners.clear();
    }

    private void deliver(Location fix) {
        if (!started || (fix.isFromMockProvider() && !option.mockEnable)) {
            return;
        }
        AMapLocation location = new AMapLocation(fix, option.needAddress);
        if (option.onceLocation) {
            b();
        }
        send(location);
    }

    private void post(final AMapLocation error) {
        handler.post(new Runnable() {
            public void run() {
                send(error);
            }
        });
    }

    private void send(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
