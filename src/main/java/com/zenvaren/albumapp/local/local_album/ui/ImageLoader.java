/*
 * Loads thumbnails for media items off the calling thread and shows them in image views. A request
 * stamps the view with the item's media id, shows a thumbnail already cached on the item, or else
 * queues a task on the shared TaskQueue. The queue's worker decodes the bitmap, caches it on the
 * item, and posts the task to a static Handler. The Handler's thread shows the bitmap only if the
 * view still carries the same id. Views and items are held through weak references, so a pending
 * task does not keep them from being collected.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.ThumbnailLoader;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader
{
    private static ExecutorService executor = Executors.newFixedThreadPool(12);
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * and results are delivered on that thread.
     */
    private static Handler handler = new ImageLoaderHandler();

    /**
     * Reads the media-id tag of a view. A null view, a missing tag (unboxing null throws) or a tag
     * of another type all yield Integer.MAX_VALUE, which acts as a no-match value.
     */
    private static int getLoadFlag(ImageView iv)
    {
        try
        {
            if (iv == null)
            {
                return Integer.MAX_VALUE;
            }
            return ((Integer) iv.getTag(R.id.LOAD_IMAGE_FLAG_TAG)).intValue();
        }
        catch (Exception e)
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns the bitmap cached in the chosen slot, or loads one and stores it in that slot so the
     * next call reuses it. A null result is stored too, so the next call loads again. Queued tasks
     * always pass false, which fills the micro slot that loadImageAsync checks.
     */
    private static Bitmap decodeBitmap(MediaItem mediaItem, boolean bIsMini)
    {
        Bitmap bitmap;
        if (bIsMini)
        {
            bitmap = mediaItem.getMiniThumb();
            if (bitmap == null)
            {
                bitmap = ThumbnailLoader.loadMicroThumbnail(mediaItem);
                mediaItem.setMiniThumb(bitmap);
            }
        }
        else
        {
            bitmap = mediaItem.getMicroThumb();
            if (bitmap == null)
            {
                bitmap = ThumbnailLoader.loadMiniThumbnail(mediaItem, null);
                mediaItem.setMicroThumb(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Returns the loading overlay stored on the view, or null when none is stored or the stored
     * tag fails the cast.
     */
    private static LoadingOverlay getAnimationTag(View view)
    {
        try
        {
            return (LoadingOverlay) view.getTag(R.id.LOAD_IMAGE_ANIMATION_TAG);
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * handleResult passes false, so the overlay is resized to the view and faded; a view without
     * an overlay is left untouched.
     */
    private static void applyAnimation(View view, boolean isImmediate)
    {
        LoadingOverlay loadingoverlay = getAnimationTag(view);
        if (loadingoverlay != null) {
            if (isImmediate) {
                loadingoverlay.hide();
            } else {
                loadingoverlay.matchSizeTo(view);
                loadingoverlay.fadeOut();
            }
        }
    }


    /**
     * Stamps the view with the media id it should display; tasks and results compare against this
     * tag to detect a view rebound to another item.
     */
    private static void setLoadFlag(ImageView iv, int flag)
    {
        iv.setTag(R.id.LOAD_IMAGE_FLAG_TAG, new Integer(flag));
    }

    public static void showBitmap(ImageView iv, Bitmap bmp, int orientation)
    {
        // A null view or bitmap leaves the view unchanged, so a task whose decode returned null
        // shows nothing.
        if (iv != null && bmp != null)
        {
            // The rotation is always set, so a zero orientation shows the image upright.
            iv.setRotation(orientation);
            iv.setImageBitmap(bmp);
        }
    }

    /**
     * Shows the bitmap rotated by orientation, using the same steps as showBitmap.
     */
    public static void showBitmapAnimated(ImageView iv, Bitmap bmp, int orientation, boolean isAnimation)
    {
        if (iv != null && bmp != null)
        {
            iv.setRotation(orientation);
            iv.setImageBitmap(bmp);
        }
    }

    /**
     * Queues a decode with no target view, so the result only fills the item's thumbnail cache.
     * Without a visible range the task is never stale.
     */
    public static void loadImage(MediaItem imgItem)
    {
        if (imgItem != null)
        {
            ImageTask imgTask = new ImageTask();
            // flagTag is set even though no view carries it; because viewRef is null, the
            // background step skips the tag check and decodes into the item's cache.
            imgTask.flagTag = imgItem.mediaId;
            imgTask.imageRef = new WeakReference<>(imgItem);
            submitTask(imgTask);
            return;
        }
        else
        {
            return;
        }
    }
    /**
     * The queue key is the task's toString. The queue puts the newest task at the front, so recent
     * requests are decoded first.
     */
    private static void submitTask(ImageLoader.ImageTask imgTask)
    {
        ImageTaskCallback callback = new ImageTaskCallback(imgTask);
        TaskQueue.getInstance().enqueue(imgTask.toString(), callback);
    }

    /**
     * The view is tagged with the media id in both cases. A cached micro thumb is shown at once;
     * otherwise a task is queued, so if the view is rebound to another item first, the task sees a
     * different tag and is dropped.
     */
    public static void loadImageAsync(AtomicInteger firstVisible, AtomicInteger lastVisible, int position,
                                      MediaItem imgItem, ViewGroup viewg, ImageView iv)
    {
        if (imgItem != null && iv != null)
        {
            Bitmap tex = imgItem.getMicroThumb();
            if (tex != null)
            {
                setLoadFlag(iv, imgItem.mediaId);
                showBitmap(iv, tex, imgItem.orientation);
            }
            else
            {
                setLoadFlag(iv, imgItem.mediaId);
                ImageTask imgTask = new ImageTask();
                imgTask.position = position;
                imgTask.flagTag = imgItem.mediaId;
                imgTask.viewRef = new WeakReference<>(iv);
                imgTask.imageRef = new WeakReference<>(imgItem);
                // The range holders are shared with the caller, and only their presence is read,
                // since isStale checks them for null to enable the stale test.
                imgTask.firstVisible = firstVisible;
                imgTask.lastVisible = lastVisible;
                imgTask.bitmap = null;
                submitTask(imgTask);
            }
        }
    }

    /**
     * Same flow as loadImageAsync; isAnimated reaches only showBitmapAnimated, and only when a
     * thumbnail is already cached.
     */
    public static void loadImageAsyncAnimated(AtomicInteger firstVisible, AtomicInteger lastVisible, int position,
                                              MediaItem imgItem, ViewGroup viewg, ImageView iv, boolean isAnimated)
    {
        if (imgItem != null && iv != null)
        {
            Bitmap tex = imgItem.getMicroThumb();
            if (tex != null)
            {
                setLoadFlag(iv, imgItem.mediaId);
                showBitmapAnimated(iv, tex, imgItem.orientation, isAnimated);
            }
            else
            {
                setLoadFlag(iv, imgItem.mediaId);
                ImageTask imgTask = new ImageTask();
                imgTask.position = position;
                imgTask.flagTag = imgItem.mediaId;
                imgTask.viewRef = new WeakReference<>(iv);
                imgTask.imageRef = new WeakReference<>(imgItem);
                imgTask.firstVisible = firstVisible;
                imgTask.lastVisible = lastVisible;
                imgTask.bitmap = null;
                submitTask(imgTask);
            }
        }
    }

    /**
     * Runs on the queue's worker thread and works on a copy of the task, so the copy is what gets
     * posted. A stale task is dropped without a message; in every other case a message is sent,
     * even when the bitmap is null.
     */
    private static void loadInBackground(ImageLoader.ImageTask imgActTask, boolean isMini)
    {
        ImageLoader.ImageTask imgTask = new ImageLoader.ImageTask(imgActTask);
        if (!imgTask.isStale())
        {
            MediaItem imgItem = imgTask.imageRef.get();
            ImageView img = null;
            if (imgTask.viewRef != null)
            {
                img = imgTask.viewRef.get();
            }
            // The tag is checked again because the view can be rebound after the stale check. When
            // there is no view reference, or it has been cleared, img is null and the decode still
            // runs, filling the item's cache.
            if (imgItem == null || img != null && getLoadFlag(img) != imgActTask.flagTag)
            {
                imgTask.bitmap = null;
            }
            else
            {
                imgTask.bitmap = decodeBitmap(imgItem, isMini);
            }
            // The what code must match the case in ImageLoaderHandler, or the result is ignored.
            Message msg = handler.obtainMessage(10000, imgTask);
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the handler's thread. The overlay is faded for any live view, even one now bound to
     * another item, but the bitmap is shown only while the view's tag still equals the task's
     * media id. Any exception is swallowed, so a malformed message shows nothing.
     */
    static void handleResult(Object obj)
    {
        if (obj != null)
        {
            try
            {
                ImageLoader.ImageTask imgTask = (ImageLoader.ImageTask)obj;
                if (imgTask != null)
                {
                    ImageView iv = imgTask.viewRef.get();
                    MediaItem imgItem = imgTask.imageRef.get();
                    if (iv != null && imgItem != null)
                    {
                        applyAnimation(iv, false);
                        if (getLoadFlag(iv) == imgTask.flagTag)
                        {
                            showBitmap(iv, imgTask.bitmap, imgItem.orientation);
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The Runnable the queue's worker runs; it always decodes in the non-mini mode.
     */
    private static class ImageTaskCallback
            implements Runnable
    {
        private ImageLoader.ImageTask task;

        public ImageTaskCallback(ImageLoader.ImageTask imgTask)
        {
            this.task = imgTask;
        }

        @Override
        public void run()
        {
            ImageLoader.loadInBackground(this.task, false);
        }
    }
    /**
     * Carries one request from the caller to the worker and back: weak references to the item and
     * view, the expected media id, and the decoded bitmap once it is loaded.
     */
    public static class ImageTask
    {
        public Reference<MediaItem> imageRef;
        public int flagTag;
        public AtomicInteger firstVisible;
        public AtomicInteger lastVisible;
        public Reference<ImageView> viewRef;
        public int position;
        public Bitmap bitmap;

        public ImageTask()
        {
        }

        /**
         * Shallow copy: references and visible-range holders are shared with the source task.
         */
        public ImageTask(ImageTask imgTask)
        {
            position = imgTask.position;
            firstVisible = imgTask.firstVisible;
            lastVisible = imgTask.lastVisible;
            flagTag = imgTask.flagTag;
            imageRef = imgTask.imageRef;
            viewRef = imgTask.viewRef;
            bitmap = imgTask.bitmap;
        }

        /**
         * Same lookup as the outer getLoadFlag, giving MAX_VALUE when the view is null or carries
         * no integer tag.
         */
        private static int getLoadFlag(ImageView iv)
        {
            try
            {
                if (iv == null)
                {
                    return Integer.MAX_VALUE;
                }
                return ((Integer) iv.getTag(R.id.LOAD_IMAGE_FLAG_TAG)).intValue();
            }
            catch (Exception e)
            {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * Only tasks with both visible-range holders can be stale. A task is stale when its view is alive but
         * tagged with another media id; a collected view counts as not stale.
         */
        public boolean isStale()
        {
            if (this.firstVisible == null || this.lastVisible == null)
            {
                return false;
            }
            // Tasks with both range holders are built only by the two loadImageAsync methods,
            // which always set viewRef as well.
            ImageView iv = viewRef.get();
            if (iv != null && getLoadFlag(iv) != this.flagTag)
            {
                return true;
            }
            return false;
        }
    }




}
