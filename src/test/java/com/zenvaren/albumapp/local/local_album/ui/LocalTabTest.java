/*
 * Drives the main screen against a media store seeded with photos in buckets 11 and 22, then
 * checks how the local tab groups them, which photo the viewer opens on after a grid tap,
 * double-tap zoom, and the selection count the chooser reports back. Both tests install the store,
 * add images with a bucket id and a time, build MainActivity, and wait in photosTab until the
 * tab's adapter counts enough photos. Loading and paging finish on posted work, so the main looper
 * is idled by hand at each step.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BigPhoto.LocalAlbumActivity;
import com.zenvaren.albumapp.activity.BigPhoto.LocalAlbumChooseActivity;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The main screen's local tab lists the device's photos by time and by folder; a tap opens the viewer on that photo, which a double tap zooms. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {

    @Test
    public void theTabListsThePhotosByTimeAndFolderAndATapOpensTheViewerOnIt() throws Exception {
        DeviceMediaStore.install();
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        // Ids are parsed from each inserted row's Uri. Insertion runs oldest to newest, but the
        // times 1000, 2000 and 3000 fix the expected order newest, middle, older, so the sort
        // comes from time and not from insertion.
        int older = id(DeviceMediaStore.addImage(new File(root, "DCIM/Camera"), "a.jpg", 11, 1000L));
        int middle = id(DeviceMediaStore.addImage(new File(root, "Pictures/Screenshots"), "c.jpg", 22, 2000L));
        int newest = id(DeviceMediaStore.addImage(new File(root, "DCIM/Camera"), "b.jpg", 11, 3000L));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing 3 makes the wait end only once all three rows are in the adapter.
        LocalAlbumFragment tab = photosTab(main, 3);

        // the first folder holds every photo, newest first; then one folder per bucket, largest first
        AlbumManager.AlbumList folders = tab.folderLoader.getAlbums();
        // Three folders: the one holding every photo, plus one each for buckets 11 and 22. The
        // adapter count of 3 matches the size of that first folder.
        assertEquals(3, folders.size());
        assertEquals(3, tab.selectionController.getCount());
        AlbumManager.Album all = folders.get(0);
        assertEquals(newest, all.getImage(0).mediaId);
        assertEquals(middle, all.getImage(1).mediaId);
        assertEquals(older, all.getImage(2).mediaId);
        // Bucket 11 holds a.jpg and b.jpg, so it ranks ahead of bucket 22 with its single c.jpg.
        assertEquals("相机", folders.get(1).name);
        assertEquals(2, folders.get(1).getImageCount());
        assertEquals("截屏", folders.get(2).name);

        GridView grid = (GridView) tab.getView().findViewById(R.id.image_grid_view);
        // Position 1 of the newest-first grid is c.jpg, the middle photo, so the viewer must open
        // on middle. Passing null builds a fresh child view to click.
        grid.performItemClick(tab.selectionController.getView(1, null, grid), 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), open.getComponent().getClassName());
        LocalAlbumActivity viewer = Robolectric.buildActivity(LocalAlbumActivity.class, open).setup().get();
        // Idling lets the viewer's posted work run before its current photo is read.
        ShadowLooper.idleMainLooper();
        assertEquals(middle, viewer.getCurrentPhoto().imageId);

        // a double tap zooms the shown photo, a second one fits it again
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        GestureImageView photo = null;
        // Polls up to 250 times, 20 ms apart (about 5 s). It looks for the pager child whose left
        // edge equals the scroll offset, which is the page on screen, and which already has a
        // drawable. Neighbouring pages are also children, so taking the first child could pick the
        // wrong photo. If none turns up, photo stays null and scale throws.
        for (int i = 0; i < 250 && photo == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                GestureImageView page = (GestureImageView) pager.getChildAt(c).findViewById(R.id.image_img);
                if (pager.getChildAt(c).getLeft() == pager.getScrollX() && page.getDrawable() != null) {
                    photo = page;
                }
            }
        }
        float fitted = scale(photo);
        // The second gesture starts 2000 ms after the first, so its events never overlap the first
        // gesture's 180 ms span. The first gesture must double the fitted X scale, and the second
        // must restore it.
        doubleTap(photo, 1000);
        assertEquals(2 * fitted, scale(photo), 0.001f);
        doubleTap(photo, 3000);
        assertEquals(fitted, scale(photo), 0.001f);
    }

    /** The main screen's photos tab, tapped, once it shows that many of the device's photos. */
    private static LocalAlbumFragment photosTab(MainActivity main, int photos) throws InterruptedException {
        // The loop keeps the last LocalAlbumFragment the manager holds. If there is none, tab
        // stays null and the wait below throws a NullPointerException.
        main.findViewById(R.id.photo_tab_view).performClick();
        LocalAlbumFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalAlbumFragment) {
                tab = (LocalAlbumFragment) f;
            }
        }
        // The wait runs while the controller is unset or counts fewer than photos, for at most 250
        // × 20 ms. It returns regardless, so a short count shows up as a failed assertion rather
        // than a hang.
        for (int i = 0; i < 250 && (tab.selectionController == null || tab.selectionController.getCount() < photos); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return tab;
    }

    /**
     * Sends DOWN, UP, DOWN, UP at (100, 100). All four share downTime time, with event times time,
     * +60, +120 and +180.
     */
    private static void doubleTap(View view, long time) {
        for (int i = 0; i < 4; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 60, action, 100, 100, 0));
        }
    }

    /**
     * Reads the 3×3 image matrix into nine floats and returns the horizontal scale entry.
     */
    private static float scale(GestureImageView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void choosingInTheViewerCountsInTheSelectionTitle() throws Exception {
        DeviceMediaStore.install();
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        DeviceMediaStore.addImage(new File(root, "DCIM/Camera"), "a.jpg", 11, 1000L);
        DeviceMediaStore.addImage(new File(root, "DCIM/Camera"), "b.jpg", 11, 2000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalAlbumFragment tab = photosTab(main, 2);
        // Entering selection mode first makes the grid tap start the chooser for a result, which
        // is why the intent is taken from the for-result queue.
        tab.getView().findViewById(R.id.select_btn_container).performClick();
        GridView grid = (GridView) tab.getView().findViewById(R.id.image_grid_view);
        grid.performItemClick(tab.selectionController.getView(0, null, grid), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        LocalAlbumChooseActivity viewer = Robolectric.buildActivity(LocalAlbumChooseActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // Choose marks the shown photo, then text_left is clicked, after which the viewer's result
        // code and intent are read.
        viewer.findViewById(R.id.image_button_choose).performClick();
        viewer.findViewById(R.id.text_left).performClick();

        // Robolectric does not pass results between activities, so the viewer's result goes to
        // main by hand, paired with the request intent.
        shadowOf(main).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(1, tab.selectionController.getSelectedCount());
        assertEquals("已选择 1 张", ((TextView) tab.getView().findViewById(R.id.title_bar_text)).getText().toString());
    }

    /**
     * Throws NumberFormatException if the last path segment is not a number.
     */
    private static int id(android.net.Uri row) {
        return Integer.parseInt(row.getLastPathSegment());
    }
}
