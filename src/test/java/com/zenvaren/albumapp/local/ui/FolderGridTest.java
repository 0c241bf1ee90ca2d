/*
 * Assembles the GL folder grid without a screen: an AlbumDataManager over a seeded store, then a
 * GLRootView whose content pane holds an AlbumView. An AlbumAdapter renders the ThumbnailLoader's
 * folders as the view's renderer. The view is laid out at 480×800 after its model, renderer and
 * listener are wired, then the loader and adapter are resumed. The test waits for decoding, draws
 * one frame, and sends a tap whose reported index is mapped back to a MediaSet.
 */
package com.zenvaren.albumapp.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvaren.albumapp.local.ThumbnailLoader;
import com.zenvaren.albumapp.local.config.AlbumInfoProvider;
import com.zenvaren.albumapp.local.data.AlbumDataManager;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;
import com.zenvaren.albumapp.local.data.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The GL folder grid over the device's photos, drawn and tapped through a GLRootView. */
@RunWith(RobolectricTestRunner.class)
public class FolderGridTest {

    @Test
    public void aTapOnTheGridOpensTheFolderDrawnThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceMediaStore.install();
        DeviceMediaStore.addImage(new File(activity.getCacheDir(), "DCIM/Camera"), "a.jpg", 11, 1000L);
        DeviceMediaStore.addImage(new File(activity.getCacheDir(), "DCIM/Camera"), "b.jpg", 11, 2000L);
        DeviceMediaStore.addImage(new File(activity.getCacheDir(), "Pictures/Screenshots"), "c.jpg", 22, 3000L);
        AlbumDataManager manager = new AlbumDataManager(activity);

        GLRootView root = new GLRootView(activity);
        AlbumInfoProvider spec = AlbumInfoProvider.create(activity);
        AlbumView grid = new AlbumView(activity, root, spec.viewSpec);
        AlbumAdapter adapter = new AlbumAdapter(activity, new GridSelectionManager(activity, true), grid,
                spec.labelSpec, spec.thumbSpec);
        // The loader wraps the media set the manager resolves for that path. Its items are the
        // folders asserted below.
        ThumbnailLoader loader = new ThumbnailLoader(activity, root, manager.findMediaSet(manager.getSetPath(5)), 64);
        adapter.setModel(loader);
        grid.setRenderer(adapter);
        final ArrayList<Integer> taps = new ArrayList<Integer>();
        grid.setListener(new GridEventDispatcher.GridEventListener() {
            @Override
            public void onSingleTapUp(int index, boolean hit) {
                taps.add(index);
            }
        });
        GLContentPane pane = new GLContentPane();
        pane.addComponent(grid);
        root.setContentPane(pane);
        root.layout(0, 0, 480, 800);
        loader.resume();
        adapter.resume();
        // Blocks until DECODER has run this empty task, or throws TimeoutException after 5 s. The
        // pending count checked below confirms the earlier decode work finished too.
        ThumbnailLoader.DECODER.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        // Two folders: Camera with a.jpg and b.jpg, and Screenshots with c.jpg. Neither may still
        // be waiting on a cover.
        assertEquals(2, loader.size());
        assertEquals(0, loader.getPendingCount());
        assertNotNull(loader.getCover(0));
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        // one row of slots: the second folder sits right of the first
        int slot = 480 / 2;
        // DOWN and UP land 50 ms apart at x = 260, y = 20, inside the top row's right-hand slot.
        // The listener must see exactly one tap.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slot + 20, 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, slot + 20, 20, 0));

        assertEquals(1, taps.size());
        MediaSet tapped = loader.getItemAt(taps.get(0));
        assertEquals("Camera", tapped.getName());
        assertEquals(2, tapped.getMediaCount());
        // Index 0 is Screenshots, so the right-hand slot the tap hit holds Camera.
        assertEquals("Screenshots", loader.getItemAt(0).getName());
    }
}
