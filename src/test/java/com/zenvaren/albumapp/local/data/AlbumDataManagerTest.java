/*
 * Checks the local photo model over three JPEGs registered in DeviceMediaStore. Two are in
 * DCIM/Camera under bucket 11 on 15 March, and one is in Pictures/Screenshots under bucket 22 on
 * 16 March. The manager is built and initialised only after the rows exist. The tests then read
 * media sets by path, group the photos by day with TimelineData, split them into folder subsets,
 * delete a photo, and map shared URIs back to item paths.
 */
package com.zenvaren.albumapp.local.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** The device's photos in the local model, by date and by folder. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AlbumDataManager manager;
    private Uri screenshot;

    /**
     * Months are 1-based here and shifted to Calendar's 0-based field. clear zeroes seconds and
     * milliseconds, so at(2024, 3, 15, 9) is exactly 15 March 2024 09:00 in the default time zone.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Before
    public void threeImagesInTheMediaStore() throws Exception {
        // The provider must be registered before any image is added or the manager queries the
        // media authority.
        DeviceMediaStore.install();
        File dcim = new File(context.getCacheDir(), "DCIM/Camera");
        File shots = new File(context.getCacheDir(), "Pictures/Screenshots");
        DeviceMediaStore.addImage(dcim, "a.jpg", 11, at(2024, 3, 15, 9));
        DeviceMediaStore.addImage(dcim, "b.jpg", 11, at(2024, 3, 15, 18));
        // The screenshot's row URI is kept so the tests can read its numeric id and pass it back
        // as a shared URI.
        screenshot = DeviceMediaStore.addImage(shots, "c.jpg", 22, at(2024, 3, 16, 12));
        manager = new AlbumDataManager(context);
        // init runs after the three inserts so that its scan sees all of them.
        manager.init();
    }

    @Test
    public void listsThreePhotosUnderTheirDateAndTheirFolder() {
        // The -1 set holds every photo regardless of folder.
        MediaSet all = manager.findMediaSet("/local/image/-1");
        assertEquals(3, all.getMediaCount());
        // The first item of the full set is the newest photo, c.jpg, taken on 16 March.
        LocalMediaItem newest = manager.getItem(((MediaItem2) all.getRange(0, 1).get(0)).toLocalPhoto());
        assertEquals("c.jpg", newest.displayName);
        assertTrue(new File(newest.getFilePath()).length() > 0);
        // Looking the item up again by its file path gives an equal item.
        assertEquals(newest, manager.getItem(LocalPhoto.fromPath(newest.getFilePath())));

        ArrayList<TimelineData.DateGroup> days = TimelineData.group(all);
        assertEquals(2, days.size());
        // Newest day first. Its id packs the date as year*10000 + month*100 + day, giving
        // 20240316.
        assertEquals(20240316, days.get(0).id);
        assertEquals(1, days.get(0).count);
        // The older group's date is midnight of its day, even though its photos were taken at
        // 09:00 and 18:00.
        assertEquals(at(2024, 3, 15, 0), days.get(1).date);
        assertEquals(2, days.get(1).count);

        // The cluster set at getSetPath(5) covers all three photos and splits them into one subset
        // per folder.
        ClusterMediaSet folders = (ClusterMediaSet) manager.findMediaSet(manager.getSetPath(5));
        assertEquals(3, folders.getMediaCount());
        ArrayList<MediaSet> sets = folders.getSubSets();
        assertEquals(2, sets.size());
        assertEquals("Screenshots", sets.get(0).getName());
        // The Camera subset's path ends in its bucket id, 11.
        assertEquals("/local/image/11", sets.get(1).getPath().toString());
        assertEquals(2, sets.get(1).getMediaCount());

        // Buckets are also read straight from the resolver, in the same order as the subsets: the
        // screenshots bucket, 22, first and Camera second.
        BucketQuery.BucketInfo[] buckets = BucketQuery.queryBuckets(null, context.getContentResolver(),
                BucketQuery.MEDIA_TYPE_IMAGE);
        assertEquals(22, buckets[0].bucketId);
        assertEquals("Camera", buckets[1].bucketName);
    }

    @Test
    public void deletingAPhotoRemovesItsFileAndTellsTheSetsListeners() {
        MediaSet shots = manager.findMediaSet("/local/image/22");
        // A one-element array lets the anonymous listener change the count.
        final int[] changes = {0};
        shots.addListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                changes[0]++;
            }
        });
        // The photo's id is the numeric last segment of the URI returned on insert.
        LocalPhoto photo = LocalPhoto.fromId(Integer.parseInt(screenshot.getLastPathSegment()));
        // The path is read before the delete, because the item can no longer be looked up
        // afterwards.
        String file = manager.getItem(photo).getFilePath();

        manager.deletePhoto(photo);
        // Idling the main looper delivers the change notifications that the delete caused.
        ShadowLooper.idleMainLooper();

        assertFalse(new File(file).exists());
        assertNull(manager.getItem(photo));
        assertEquals(0, shots.getMediaCount());
        // The full set drops from three photos to two.
        assertEquals(2, manager.findMediaSet("/local/image/-1").getMediaCount());
        assertTrue(changes[0] >= 1);
        // No image was registered under bucket 33, so no set exists for it.
        assertNull(manager.findMediaSet("/local/image/33"));
    }

    @Test
    public void aSharedUriIsKnownOnlyForAPhotoOfTheLastScan() {
        // In the fresh table a.jpg was inserted first, so it has id 1.
        String file = manager.getItem(LocalPhoto.fromId(1)).getFilePath();
        // A content URI resolves to the item path with the same id, and the screenshot was
        // inserted third.
        assertEquals("/local/image/item/3", manager.getPhotoByUri(screenshot, "").toString());
        assertEquals("/local/image/item/1", manager.getPhotoByUri(Uri.fromFile(new File(file)), "").toString());
        // Id 99 was never inserted, so the URI is unknown.
        assertNull(manager.getPhotoByUri(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99), ""));
        // A file path that no scanned row holds gives null.
        assertNull(manager.getPhotoByUri(Uri.fromFile(new File("/sdcard/other.jpg")), ""));
    }
}
