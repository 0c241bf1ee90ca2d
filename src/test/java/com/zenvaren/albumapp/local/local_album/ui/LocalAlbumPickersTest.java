package com.zenvaren.albumapp.local.local_album.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

/**
 * J6 and J2: the local pickers over three MediaStore photos hand on the two that were picked.
 * Parked with the pickers until the application class is in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumPickersTest {

    private final int[] ids = new int[3];

    @Before
    public void threeImagesInTheMediaStore() throws Exception {
        DeviceMediaStore.install();
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            // newest first in the grid: ids[0] is the newest
            ids[2 - i] = Integer.parseInt(DeviceMediaStore.addImage(dcim, i + ".jpg", 11, 1000L * (i + 1))
                    .getLastPathSegment());
        }
    }

    /** The scan runs on its own thread and posts its result to the main thread. */
    private static void waitForGrid(SelectionController grid) throws InterruptedException {
        for (int i = 0; i < 250 && grid.getCount() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, grid.getCount());
    }

    @Test
    public void twoPhotosPickedForANewAlbumGoOnToTheEditPage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra("Mode", 0).putExtra("album_name", "Trip");
        CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class, start).setup().get();
        waitForGrid(activity.gridSelector);

        activity.gridSelector.toggleSelection(0);
        activity.gridSelector.toggleSelection(2);
        activity.findViewById(R.id.next_step).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyTempPhotoInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Trip", next.getStringExtra("name"));
        ArrayList<Integer> picked = next.getIntegerArrayListExtra("local_photo_list");
        assertEquals(2, picked.size());
        assertEquals(true, picked.contains(ids[0]) && picked.contains(ids[2]));
    }

    @Test
    public void theImagePickerReturnsThePickedIds() throws Exception {
        LocalImageSelectActivity activity = Robolectric.buildActivity(LocalImageSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalImageSelectActivity.class)).setup().get();
        waitForGrid(activity.gridSelector);

        activity.gridSelector.toggleSelection(1);
        activity.gridSelector.toggleSelection(2);
        activity.findViewById(R.id.next_step).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int[] picked = LocalImageSelectActivity.getSelectedImageList(shadowOf(activity).getResultIntent());
        java.util.Arrays.sort(picked);
        int[] expected = {Math.min(ids[1], ids[2]), Math.max(ids[1], ids[2])};
        assertArrayEquals(expected, picked);
    }
}
