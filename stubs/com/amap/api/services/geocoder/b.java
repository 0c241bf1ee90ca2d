/*
 * Stand-in for the AMap search SDK's geocoder under the shortened names the app calls
 * (com.amap.api.services.geocoder.b, with its listener a). b(query) reverse-geocodes from the
 * stand-in's list of places (com.amap.api.services.core.Places): the nearest place's province,
 * city and district, and its street when within the query's radius. The listener receives the
 * result on the main thread with code 0, or Places.NETWORK_ERROR when there is no network.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class b {
    /** Receives a reverse-geocoding result and a geocoding result, with their codes. */
    public interface a {
        void a(e result, int code);

        void a(com.amap.api.services.geocoder.a result, int code);
    }

    private final Context context;
    private a listener;

    public b(Context context) {
        this.context = context;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Reverse-geocodes query; the listener receives the result on the main thread. */
    public void b(d query) {
        final a target = listener;
        final boolean online = Places.online(context);
        final String address = online ? Places.address(query.point, query.radius) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (target != null) {
                    if (online) {
                        target.a(new e(new c(address)), 0);
                    } else {
                        target.a((e) null, Places.NETWORK_ERROR);
                    }
                }
            }
        });
    }
}
