/*
 * Lists photo folders from a single MediaStore image query over bucket id, bucket name and date
 * taken. Rows are folded into one entry per bucket while the latest date of each bucket is
 * tracked. The entries are then sorted by that date, newest first. The cancellation signal goes to
 * the query, so the caller can abort it. The type argument is not read.
 */
package com.zenvaren.albumapp.local.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the device's photo folders (MediaStore buckets), the one with the newest photo first.
 */
public class BucketQuery {

    public static final int MEDIA_TYPE_IMAGE = 2;

    public static class BucketInfo {
        public int bucketId;
        public String bucketName;

        BucketInfo(int bucketId, String bucketName) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }
    }

    /**
     * type is MEDIA_TYPE_IMAGE, the only local media here. Returns null when the MediaStore gives
     * no cursor.
     */
    public static BucketInfo[] queryBuckets(CancellationSignal signal, ContentResolver resolver, int type) {
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN},
                null, null, null, signal);
        if (cursor == null) {
            return null;
        }
        // Both maps keep the order in which buckets were first seen. A bucket's name comes from
        // its first row, and newest holds the largest DATE_TAKEN among its rows.
        Map<Integer, BucketInfo> buckets = new LinkedHashMap<Integer, BucketInfo>();
        Map<Integer, Long> newest = new LinkedHashMap<Integer, Long>();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                // Rows (7, 100), (9, 300), (7, 500) leave bucket 7 at 500 and bucket 9 at 300, so
                // bucket 7 sorts first.
                if (!buckets.containsKey(id)) {
                    buckets.put(id, new BucketInfo(id, cursor.getString(1)));
                    newest.put(id, cursor.getLong(2));
                } else if (cursor.getLong(2) > newest.get(id)) {
                    newest.put(id, cursor.getLong(2));
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            cursor.close();
        }
        ArrayList<BucketInfo> list = new ArrayList<BucketInfo>(buckets.values());
        final Map<Integer, Long> dates = newest;
        // The comparator compares b before a, which gives descending dates. Collections.sort is
        // stable, so buckets with equal dates keep their first-seen order. Every listed bucket has
        // an entry in dates, because both maps are filled together.
        Collections.sort(list, new Comparator<BucketInfo>() {
            @Override
            public int compare(BucketInfo a, BucketInfo b) {
                return Long.compare(dates.get(b.bucketId), dates.get(a.bucketId));
            }
        });
        // A query that returns no rows gives an empty array. Null comes only from a missing
        // cursor.
        return list.toArray(new BucketInfo[list.size()]);
    }
}
