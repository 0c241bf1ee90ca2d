/*
 * Runs one image request on a worker thread and hands the finished bitmap back through a shared
 * handler. execute looks for the bitmap in memory, then on disk, then fetches it; it stores the
 * result in the request and posts a LOADED message. handleLoad then sets the bitmap on the view
 * and notifies the listener on the handler's thread. START and VISIBLE messages let that thread
 * run the start callback, or measure a view's visibility for a thread waiting on a DisplayHolder.
 */
package com.d.a.imageloader2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.app.imaging.cache.memory.lru.BitmapEntry;
import com.d.a.listener.ImageLoadingListener;
import com.d.a.imageloader2.ImageLoader.ImageRequest;
import com.lantemex.library.file.FileUtils;

import java.io.File;
import java.lang.ref.Reference;

public class DisplayTask implements Job {
    private ImageRequest request;
    /**
     * Built with the no-argument Handler constructor during class initialization. It is therefore
     * tied to the Looper of the thread that first initializes DisplayTask, and that thread must
     * have a Looper.
     */
    private static Handler handler = new DisplayHandler();

    /**
     * Carries a view to the handler thread and carries the visibility answer back. It is also the
     * monitor that handleVisibility notifies.
     */
    private static class DisplayHolder {
        boolean visible;
        View view;
    }

    public DisplayTask() {

    }

    public DisplayTask(ImageRequest request) {
        this.request = request;
    }

    public static void post(ImageRequest request) {
        if (request != null) {
            handler.sendMessage(handler.obtainMessage(DisplayHandler.LOADED, request));
        }
    }

    /**
     * Waits on object, or wakes one thread waiting on it, while holding its monitor as wait and
     * notify require. Exceptions, including an interrupt, are printed and swallowed.
     */
    private static void notifyWait(Object object, boolean wait) {
        if (object != null) {
            synchronized (object) {
                try {
                    if (wait) {
                        object.wait();
                    } else {
                        object.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private static void notifyStart(String url, Reference<ImageView> viewRef, ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(url, viewRef.get());
        }
    }

    /**
     * A null bitmap is reported as a failure. Otherwise the view gets the bitmap only if it is
     * still reachable and the listener agrees. onLoadingComplete runs even when the view was
     * collected. Nothing happens without a listener.
     */
    public static void notifyComplete(String uri, Reference<ImageView> viewRef,
                                      ImageLoadingListener listener, Bitmap bitmap) {
        if (listener != null) {
            ImageView view = viewRef.get();
            if (bitmap != null) {
                if (view != null && listener.shouldSetBitmap(uri, view)) {
                    view.setImageBitmap(bitmap);
                }
                listener.onLoadingComplete(uri, view, bitmap);
            } else {
                listener.onLoadingFailed(uri, view, null);
            }
        }
    }

    /**
     * Counts as visible only in the VISIBLE state with a non-empty local visible rectangle, so a
     * view scrolled fully off screen counts as hidden.
     */
    private static boolean isVisible(View view) {
        boolean result = false;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            if (rect.width() > 0 && rect.height() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The what and null checks guard against a message routed here by mistake; obj is then cast to
     * ImageRequest.
     */
    static void handleLoad(Message message) {
        if (message != null && message.what == DisplayHandler.LOADED && message.obj != null) {
            ImageRequest imageRequest = (ImageRequest) message.obj;
            notifyComplete(imageRequest.uri, imageRequest.viewRef, imageRequest.listener,
                    imageRequest.bitmap);
        }
    }


    static void handleStart(Message message) {
        if (message != null && message.what == DisplayHandler.START && message.obj != null) {
            ImageRequest imageRequest = (ImageRequest) message.obj;
            notifyStart(imageRequest.uri, imageRequest.viewRef, imageRequest.listener);
        }
    }

    /**
     * The answer is stored before the notify, so the waiting thread reads it once it wakes.
     */
    static void handleVisibility(Message message) {
        if (message != null && message.what == DisplayHandler.VISIBLE && message.obj != null) {
            DisplayHolder holder = (DisplayHolder) message.obj;
            holder.visible = isVisible(holder.view);
            notifyWait(holder, false);
        }
    }

    @Override
    public void execute() {
        String key = request.getKey();

        if (key != null) {
            Bitmap bitmap = null;
            // Remote keys try, in order, the memory cache, the disk cache file, loadBitmap, and
            // then ImageDownloader.load into the disk cache path. loadBitmap fetches into the
            // memory cache and reads the entry back. Each step runs only when the one before it
            // gave null.
            if (!FileUtils.isLocalFile(key)) {
                bitmap = MemoryCache.getInstance().getScaled(key, request.size.width, request.size.height);
                if (bitmap == null) {
                    bitmap = DiskCache.getInstance().loadCached(key, request.size.width, request.size.height);
                }
                if (bitmap == null) {
                    bitmap = ImageDownloader.loadBitmap(request.uri, key, request.size.width, request.size.height);
                }
                if (bitmap == null) {
                    String path = DiskCache.getInstance().buildCachePath(key, request.size.width, request.size.height);
                    bitmap = ImageDownloader.getInstance().load(request.uri, path);
                }
            } else {
                // Local keys decode the whole file. The memory cache key is built from the file's
                // digest and the size, so a changed file gets a new key.
                bitmap = DiskCache.getInstance().loadFile(key);
                File file = new File(key);
                String md5 = BitmapUtils.readFile(file);

                String cacheKey = FileUtils.buildCacheKey(md5, request.size.width, request.size.height);
                if (bitmap != null) {
                    BitmapEntry entry = new BitmapEntry(cacheKey, bitmap);
                    entry.setWidth(request.size.width);
                    entry.setHeight(request.size.height);
                    // When the cache rejects the entry, the bitmap is replaced by one loaded
                    // through ImageDownloader.load to the disk cache path.
                    if (!LoaderConfig.getCache().put(cacheKey, entry)) {
                        String path = DiskCache.getInstance().buildCachePath(key, request.size.width, request.size.height);
                        bitmap = ImageDownloader.getInstance().load(request.uri, path);
                    }
                } else {
                    String path = DiskCache.getInstance().buildCachePath(key, request.size.width, request.size.height);
                    bitmap = ImageDownloader.getInstance().load(request.uri, path);
                }

            }

            // The bitmap, possibly null, goes back in the request, and handleLoad then reports
            // success or failure.
            request.bitmap = bitmap;
            DisplayTask.post(request);
        }
    }

}
