/*
 * Resolves street addresses for coordinates in the background and caches them. getAddress answers
 * from the location cache and, on a miss, hands the point to a lazily created AddressQueue, which
 * runs at most one AddressTask at a time. That task's loop drains the pending list, calls
 * fetchAddress for each point, saves non-empty results through CoordinateCache, and sends a local
 * "net.msg.getaddress" broadcast carrying the caller's userData so the caller can ask again. The
 * running flag and the pending list are guarded together by the list's lock.
 */
package com.zenvaren.albumapp.config;

import android.content.Context;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.EditAddress.AddressGeocoder.SyncReverseGeocoder;
import com.zenvaren.albumapp.assistant.LocationCache;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.db.LocationDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AddressLookup {
    private AddressQueue queue;

    /**
     * Returns "" when either coordinate is exactly 0, or when the geocoder gives null or empty
     * text, so callers only need to test for emptiness.
     */
    public static String fetchAddress(double longitude, double latitude) {
    	String address = "";
		if (longitude != 0 && latitude != 0) {
			SyncReverseGeocoder geocoder = new SyncReverseGeocoder(latitude, longitude,
					AlbumApplication.getInstance().getApplicationContext());
			address = geocoder.resolveAddress();
			if (TextUtils.isEmpty(address)) {
				address = "";
			}
		}
        return address;
    }
    
    /**
     * Reads the cache only, and skips it only when both coordinates are 0, whereas fetchAddress
     * skips when either one is 0.
     */
    public static String getCachedAddress(double longitude, double latitude) {
    	String address = "";
		if (longitude != 0 || latitude != 0) {
			address = CoordinateCache.load(longitude, latitude);
		}
        return address;
    }

    /**
     * Never waits for the network: a miss returns "" at once and queues a lookup, and the later
     * broadcast with userData means a repeat call should hit the cache.
     */
    public String getAddress(Context context, double longitude, double latitude, String userData) {
        String text = "";
        if (longitude != 0 || latitude != 0) {
            text = CoordinateCache.load(longitude, latitude);
            if ((text == null) || (text.isEmpty())) {
                // The queue belongs to this instance, so its requestedKeys deduplication covers
                // only calls on the same AddressLookup.
                if (this.queue == null) {
                    this.queue = new AddressQueue();
                }
                this.queue.requestAddress(longitude, latitude, userData);
                text = "";
            }
        }
        return text;
    }

    public static class CoordinateCache {

        /**
         * Rounds each value to at most four decimals with a default-locale DecimalFormat, e.g.
         * 116.397428 and 39.90923 give "116.3974_39.9092"; points that round alike share one key,
         * which is used only for deduplication.
         */
        public static String buildKey(double longitude, double latitude) {
       		DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(4);
	
			return df.format(longitude) +"_"+ df.format(latitude);
        }

        public static void save(double longitude, double latitude, String text) {
            LocationCache.getInstance().putLocation(longitude, latitude, text);
        }

        /**
         * Returns "" when the cache has no entry, otherwise the entry's city field as stored.
         */
        public static String load(double longitude, double latitude) {
            String empty = "";
            LocationDao.Location location = LocationCache.getInstance().getEntry(longitude, latitude);
            if(location == null)
                return empty;
            return location.city;
        }

    }

    static class AddressQueue implements AddressTask.TaskCallback {

        /**
         * True while a task is scheduled or running its loop; it is read and written only under
         * the pending lock.
         */
        boolean running;
        ArrayList<QueueItem> pending = new ArrayList<QueueItem>();
        /**
         * Entries are never removed, so each rounded point is queued at most once per queue, even
         * if its lookup produced nothing.
         */
        HashMap<String, String> requestedKeys = new HashMap<String, String>();

        @Override
        public int processQueue(Context context) {
            QueueItem item;
            long now = 0;

            while (true) {
                item = null;
                synchronized (this.pending) {
                    if (this.pending.size() > 0) {
                        item = this.pending.get(0);
                        this.pending.remove(0);
                    }
                }
                if (item == null) {
                    // stop once the queue has stayed empty for two minutes
                    long old = now;
                    now = System.currentTimeMillis();
                    // now keeps the time of the first empty poll and is not reset when later items
                    // are processed. With 5-second sleeps and no new items, the poll at 120000 ms
                    // after it does not exit and the one at about 125000 ms does. A clock that
                    // moved backwards also ends the loop.
                    if (old != 0) {
                        long elapsed = now - old;
                        if (now < old || elapsed > 120000L)
                            break;
                        else
                            now = old;
                    }
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                    }
                } else {
                	 LogUtil.error("AddressTaskQueue", "longitude=" + item.longitude+"latitude="+item.latitude);
                    String text = AddressLookup.fetchAddress(item.longitude, item.latitude);
                    // A failed lookup is not retried, because its key stays in requestedKeys.
                    if (text != null && !text.isEmpty()) {
                        CoordinateCache.save(item.longitude, item.latitude, text);
                        // send broadcast to update address.
                        BroadcastUtils.sendBroadcastResult(AlbumApplication.getInstance().getApplicationContext(), "net.msg.getaddress",
                                0, item.userData, false);
                    }
                }
            }
            // The -1 reaches onResult through AddressTask.onFinished.
            return -1;
        }

        public void requestAddress(double longitude, double latitude, String userData) {
            String key = CoordinateCache.buildKey(longitude, latitude);
            if (this.requestedKeys.get(key) == null) {
                this.requestedKeys.put(key, "");
                AddressQueue.QueueItem item = new AddressQueue.QueueItem();
                item.longitude = longitude;
                item.latitude = latitude;
                item.key = key;
                item.userData = userData;
                this.enqueue(item);
            }
        }

        @Override
        public void onResult(int error, Context context) {
            synchronized (this.pending) {
                this.running = false;
                if (this.pending.isEmpty()) {
                    return;
                }
                this.running = true;
            }
            new AddressTask(AlbumApplication.getInstance().getApplicationContext()).start(this);
        }

        /**
         * A task is started only when running changes from false to true, so concurrent enqueues
         * cannot start a second loop; the start itself happens outside the lock.
         */
        protected void enqueue(AddressQueue.QueueItem item) {
        	synchronized (this.pending) {
                this.pending.add(item);
                if (this.running) {
                    return;
                }
                this.running = true;
            }
            new AddressTask(AlbumApplication.getInstance().getApplicationContext()).start(this);
        }

        @Override
        public void onProgress(int progress, Context context) {
        }

        static class QueueItem {
            double longitude;
            double latitude;
            String key;
            String userData;

            QueueItem() {
            }
        }
    }
}
