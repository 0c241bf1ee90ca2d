/*
 * Turns a latitude/longitude pair into an address string through a blocking call. resolveAddress
 * starts an AMap geocoder query on the caller's thread and then waits on a private lock. The
 * result callback stores the address, records an error text when the address is empty, sets done
 * and notifies the lock, which releases the waiter. A zero coordinate skips the query and returns
 * an empty string.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.zenvaren.albumapp.AlbumApplication;

public class AddressGeocoder {
    public static class SyncReverseGeocoder implements com.amap.api.services.geocoder.b.a {
        private Object lock = new Object();
        private volatile boolean done = false;
        private String address = "";
        private String errorMessage = "";
        private com.amap.api.services.geocoder.b.a listener = null;
        private LatLonPoint point = null;
        private com.amap.api.services.geocoder.b geocoder;
        private final double latitude;
        private final double longitude;

        private Context context = null;

        public SyncReverseGeocoder(double latitude, double longitude, Context context) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.context = context;
        }

        /**
         * Waits on the monitor when shouldWait is true and otherwise wakes one waiter. Both need
         * the monitor held, hence the synchronized block. A null monitor does nothing. Exceptions,
         * including interruption, are printed and swallowed, so an interrupted wait returns as if
         * it had been notified.
         */
        private static void waitOrNotify(Object monitor, boolean shouldWait) {
            if(monitor != null) {
                synchronized(monitor) {
                    try {
                        if(shouldWait) {
                            monitor.wait();
                        } else {
                            monitor.notify();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }

        public String resolveAddress() {
            // Zero in either coordinate means no location. For example, latitude 31.2 with
            // longitude 0.0 returns "" without any query.
            if(this.latitude != 0.0D && this.longitude != 0.0D) {
                // The lock is held across startQuery, so a callback on another thread blocks in
                // its notify until wait() releases the monitor. Without this, the notify could
                // fire before the wait and be lost.
                synchronized(this.lock) {
                    this.done = false;
                    this.startQuery();
                    // If the callback already ran inside startQuery on this thread, the reentrant
                    // lock let its notify pass with nobody waiting. In that case done is true, and
                    // waiting would never end.
                    if(!this.done) {
                        waitOrNotify(this.lock, true);
                    }
                }
                // address starts as "" and is replaced only when the callback receives a non-null
                // address string.
                return this.address;
            } else {
                this.errorMessage = "";
                return "";
            }
        }

        @Override
        public void a(com.amap.api.services.geocoder.a geocodeResult, int rCode) {
        }

        @Override
        public void a(com.amap.api.services.geocoder.e result, int rCode) {
            // Each link of the nested result is null-checked, and only rCode 0 is accepted.
            if(rCode == 0 && result != null && result.a() != null && result.a().a() != null) {
                this.address = result.a().a();
            }

            if(TextUtils.isEmpty(this.address)) {
                this.errorMessage = "获取位置失败！";
            }

            // done is set before notifying, so the check in resolveAddress sees it.
            this.done = true;
            waitOrNotify(this.lock, false);
        }

        /**
         * The geocoder is built once, from the application context, and reused. The listener is
         * set again before each query.
         */
        protected void startQuery() {
            this.point = new LatLonPoint(this.latitude, this.longitude);
            if(this.point != null) {
                if(this.geocoder == null) {
                    this.geocoder = new com.amap.api.services.geocoder.b(AlbumApplication.getInstance().getApplicationContext());
                }

                this.geocoder.a(this);
                com.amap.api.services.geocoder.d query = new com.amap.api.services.geocoder.d(this.point, 200.0F, "gps");
                this.geocoder.b(query);
            }
        }
    }
}
