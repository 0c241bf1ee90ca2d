/*
 * Turns a display call into a DisplayTask queued on the shared RequestQueue. Defaults fill in a
 * missing size (480 by 480) and a missing listener. The listener hears that loading started on the
 * calling thread. The view is held only weakly, so a queued request doesn't keep it alive.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.listener.ImageLoadingListener;
import com.d.a.listener.NoOpImageLoadingListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ImageLoader {

    private static ImageLoader instance = null;

    private static final ImageLoadingListener defaultListener = new NoOpImageLoadingListener();
    /**
     * Shared by every request that has no size, so changing its fields affects all of them.
     */
    private static final ImageSize defaultSize = new ImageSize();

    public static class ImageSize {
        public int width = 480;
        public int height = 480;
    }

    public static class ImageRequest {
        public String uri;
        public String tag;
        public Reference<ImageView> viewRef;
        public ImageSize size;
        public ImageLoadingListener listener;
        public Bitmap bitmap;

        public String getKey() {
            // A non-empty tag wins, and a null or empty tag falls back to uri.
            return tag != null && !tag.isEmpty() ? tag : uri;
        }
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();

            }
        }
        return instance;
    }

    public void display(String tag, String uri, String target, ImageView imageView, ImageSize size,
                        ImageLoadingListener listener) {
        if(uri != null && imageView != null) {
            // The tag, defaulting to uri, serves only as the RequestQueue key.
            if(tag == null) {
                tag = uri;
            }
            if(size == null) {
                size = defaultSize;
            }
            if(listener == null) {
                listener = defaultListener;
            }
            listener.onPauseChanged(false);
            listener.onLoadingStarted(uri, imageView);

            ImageRequest request = new ImageRequest();
            request.uri = uri;
            // Because this field comes from target, getKey uses target when it is non-empty and
            // the uri otherwise.
            request.tag = target;
            request.viewRef = new WeakReference<ImageView>(imageView);
            request.size = size;
            request.listener = listener;

            DisplayTask job = new DisplayTask(request);
            RequestQueue.getInstance().submit(tag, job);
        }
    }

}
