/*
 * Entry point for loading images: loadBitmap works synchronously on the caller's thread, while
 * displayImage wraps its arguments in a LoadRequest, queues an ImageLoadTask on LoadQueue and gets
 * the result back through a Handler. The handler turns message codes into listener calls and sets
 * the bitmap on the ImageView when the view still exists and the listener agrees. The view is held
 * through a weak reference so a pending load doesn't keep it alive, and each request's cache key
 * defaults to its uri.
 */
package com.d.a.imageloader;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.d.a.listener.ImageLoadingListener;
import com.d.a.listener.NoOpImageLoadingListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ImageLoader {

    /**
     * Target size in pixels, 480 by 480 unless changed; the one default instance is mutable and
     * shared by displayImage calls that pass no size.
     */
    public static class ImageSize {
        public int width = 480;
        public int height = 480;
    }

    private static final ImageSize defaultSize = new ImageSize();
    private static final ImageLoadingListener defaultListener = new NoOpImageLoadingListener();

    /**
     * Carries one load's inputs and, once the task has run, its bitmap; it travels from the worker
     * thread to the handler as the message payload.
     */
    public static class LoadRequest {
        public String uri;
        public String cacheKey;
        public Reference<ImageView> imageRef;
        public ImageLoadingListener listener;
        public ImageSize size;
        public Bitmap bitmap;

        /**
         * A null or empty cacheKey falls back to the uri, so the cache file is then keyed by uri.
         */
        public String getCacheKey() {
            if (cacheKey == null || cacheKey.isEmpty()) {
                return uri;
            }

            return cacheKey;
        }
    }

    /**
     * Pairs a view with the result of a visibility check; handleVisibilityMessage fills in visible
     * and then notifies on this object so any thread waiting on it sees the value set.
     */
    private static class ViewTask {
        View view;
        boolean visible = false;
    }

    private static ImageLoader instance = null;

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static ImageLoader getInstance() {
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();
            }
        }

        return instance;
    }

    private String prepareUri(String uri) {
        return uri;
    }

    /**
     * Hands the finished request to the handler's looper thread; a null request is dropped.
     */
    public static void deliverResult(LoadRequest request) {
        if (request != null) {
            // 10000: load finished
            handler.sendMessage(handler.obtainMessage(10000, request));
        }
    }

    /**
     * Waiting or notifying needs the object's monitor, hence the synchronized block; notify wakes
     * only one waiter, and an interruption while waiting is printed and swallowed.
     */
    private static void waitOrNotify(Object obj, boolean wait) {
        if (obj != null) {
            synchronized (obj) {
                try {
                    if (wait) {
                        obj.wait();
                    } else {
                        obj.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void notifyCancelled(String uri, Reference<ImageView> imageRef,
                                 ImageLoadingListener listener) {
        if (listener != null) {
            ImageView imageView = imageRef.get();
            listener.onLoadingCancelled(uri, imageView);
        }
    }

    /**
     * A null bitmap is reported as a failure with no reason. Otherwise the bitmap is set on the
     * view only if the view is still reachable and shouldSetBitmap returns true, but
     * onLoadingComplete is called either way, possibly with a null view.
     */
    public static void notifyComplete(String uri, Reference<ImageView> imageRef,
                                       ImageLoadingListener listener, Bitmap bitmap) {
        if (listener != null) {
            ImageView imageView = imageRef.get();

            if (bitmap != null) {
                if (imageView != null && listener.shouldSetBitmap(uri, imageView)) {
                    imageView.setImageBitmap(bitmap);
                }

                listener.onLoadingComplete(uri, imageView, bitmap);
            } else {
                listener.onLoadingFailed(uri, imageView, null);
            }
        }
    }

    /**
     * Visible means the VISIBLE flag plus a local visible rectangle with positive width and
     * height, so a view scrolled fully off screen counts as hidden.
     */
    private static boolean isViewVisible(View view) {
        boolean result = false;

        if (view != null && view.getVisibility() == View.VISIBLE) {

            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            int width = rect.width();
            int height = rect.height();

            if (width > 0 && height > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Blocks the caller while it checks the disk cache and, on a miss, downloads or decodes; a
     * null uri returns null. No listener, view or handler is involved.
     */
    public Bitmap loadBitmap(String uri, String cacheKey, int width, int height) {
        Bitmap bitmap = null;

        if (uri == null) {
            return bitmap;
        }

        String prepuri = prepareUri(uri);

        LoadRequest request = new LoadRequest();
        request.uri = prepuri;
        request.cacheKey = cacheKey;
        request.size = new ImageSize();
        request.size.width = width;
        request.size.height = height;

        String cacheFilePath = DiskCache.getInstance().buildCachePath(
                request.getCacheKey(), width, height);

        Bitmap tempBitmap = DiskCache.getInstance().getCachedBitmap(
                request.getCacheKey(), request.size.width, request.size.height);

        if (tempBitmap == null) {
            bitmap = ImageDownloader.load(request.uri, cacheFilePath,
                    request.size.width, request.size.height);
        } else {
            bitmap = tempBitmap;
        }

        return bitmap;
    }

    /**
     * Null uri or view returns at once. The queue key defaults to the uri; the started callbacks
     * run on the calling thread before the task is queued, and completion arrives later through
     * the handler.
     */
    public void displayImage(String queueKey, String uri, String cacheKey, ImageView imageView, ImageSize size,
                             ImageLoadingListener imageListener) {

        if (uri == null || imageView == null) {
            return;
        }

        if (queueKey == null) {
            queueKey = uri;
        }

        if (size == null) {
            size = ImageLoader.defaultSize;
        }

        if (imageListener == null) {
            imageListener = ImageLoader.defaultListener;
        }

        String prepuri = prepareUri(uri);

        imageListener.onPauseChanged(false);
        imageListener.onLoadingStarted(prepuri, imageView);

        LoadRequest request = new LoadRequest();
        request.uri = prepuri;
        request.cacheKey = cacheKey;
        request.imageRef = new WeakReference<ImageView>(imageView);
        request.size = size;
        request.listener = imageListener;

        String cacheFilePath = DiskCache.getInstance().buildCachePath(
                request.getCacheKey(), size.width, size.height);

        LoadTask loadTask = new ImageLoadTask(prepuri, request,
                cacheFilePath);

        LoadQueue.getInstance().enqueue(queueKey, loadTask);
    }

    static void handleLoadMessage(Message msg) {
        if (msg != null && msg.what == 10000 && msg.obj != null) {
            ImageLoader.LoadRequest request = (ImageLoader.LoadRequest) msg.obj;
            notifyComplete(request.uri, request.imageRef, request.listener, request.bitmap);
        }
    }

    static void handleCancelMessage(Message msg) {
        if (msg != null && msg.what == 10001 && msg.obj != null) {
            ImageLoader.LoadRequest request = (ImageLoader.LoadRequest) msg.obj;
            notifyCancelled(request.uri, request.imageRef, request.listener);
        }
    }

    /**
     * Stores the visibility result first and notifies after, so a thread woken on the ViewTask
     * reads the updated value.
     */
    static void handleVisibilityMessage(Message msg) {
        if (msg != null && msg.what == 10002 && msg.obj != null) {
            ViewTask viewTask = (ViewTask)msg.obj;
            boolean isVisible = isViewVisible(viewTask.view);
            viewTask.visible = isVisible;
            waitOrNotify(viewTask, false);
        }
    }

    /**
     * Created during class initialization, so it is bound to the looper of whichever thread first
     * uses ImageLoader; that thread must have a looper.
     */
    private static Handler handler = new LoaderHandler();


}
