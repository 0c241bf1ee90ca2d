/*
 * Runs under Robolectric with native graphics, so JPEG encoding and decoding do real pixel work.
 * The display helper asks the shared ImageLoader for a 200 by 200 load and waits for the listener
 * to record an outcome. The tests then check the bitmap on the view, the copy in the disk cache,
 * or a failure with no drawable set.
 */
package com.d.a.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.d.a.listener.NoOpImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Thumbnails: the app's own loader decodes a local photo at the size asked and sets it on the view. */
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the one outcome of a load. */
    private static class Outcome extends NoOpImageLoadingListener {
        /**
         * Volatile, because the polling loop on the test thread reads a value that the listener
         * callback writes, possibly from another thread.
         */
        volatile String result;

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            result = "complete";
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            result = "failed";
        }
    }

    private Outcome display(String path, ImageView view) throws InterruptedException {
        // The cache directory is set up before every load, and the first test reads its cached
        // copy from there.
        FileUtils.initCacheDir(app);
        ImageLoader.ImageSize size = new ImageLoader.ImageSize();
        size.width = 200;
        size.height = 200;
        Outcome outcome = new Outcome();
        ImageLoader.getInstance().displayImage(null, path, null, view, size, outcome);
        // Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so that
        // callbacks posted to it run and can set the outcome.
        for (int i = 0; i < 250 && outcome.result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void localJpegIsDecodedSampledToTheRequestedSize() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A blank bitmap is enough, since only the 800 by 600 size matters to the sampling.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageView view = new ImageView(app);

        assertEquals("complete", display(photo.getPath(), view).result);
        // (800 + 100) / 200 gives a sample size of 4
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 800 / 4 = 200 and 600 / 4 = 150, so the aspect ratio is kept rather than stretched to
        // 200 by 200.
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        // the decoded copy is kept in the disk cache under the uri and size
        String cached = DiskCache.getInstance().buildCachePath(photo.getPath(), 200, 200);
        // The cached file is looked up by the same path and 200 by 200 size that were requested.
        assertEquals(200, DiskCache.decodeFromPath(cached).getWidth());
    }

    @Test
    public void missingFileReportsFailureAndLeavesTheViewEmpty() throws Exception {
        ImageView view = new ImageView(app);
        assertEquals("failed", display(new File(app.getFilesDir(), "gone.jpg").getPath(), view).result);
        // A failed load sets no drawable on the view.
        assertNull(view.getDrawable());
    }
}
