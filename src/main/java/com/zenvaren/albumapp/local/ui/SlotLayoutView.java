/*
 * Renders each slot of a photo grid and keeps the grid's thumbnails. A changed visible range, or a
 * slot drawn with no thumbnail, queues a decode of the photo's file at the current slot size on
 * ThumbnailLoader.DECODER. The result returns through the main looper into an LRU cache and
 * invalidates the pane. setPressedIndex and setPressedUp drive the tint, which fades against
 * AnimationClock.
 */
package com.zenvaren.albumapp.local.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.zenvaren.albumapp.local.MediaItemLoader;
import com.zenvaren.albumapp.local.ThumbnailLoader;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.gl.GLCanvas;

import java.util.HashSet;

/**
 * Draws a photo grid's slots from a MediaItemLoader: each photo's thumbnail cropped to its slot,
 * decoded off the main thread for the visible slots and kept for the most recent ones, a check
 * mark on selected photos, and the pressed slot tinted until shortly after release.
 */
public class SlotLayoutView implements GridEventDispatcher.Renderer {

    /**
     * While set, only the slots it accepts are drawn.
     */
    public interface SlotListener {
        /**
         * Asked for each slot on every draw while a listener is set; false leaves the slot blank,
         * and renderSlot returns 0 for it.
         */
        boolean acceptSlot(int index);
    }

    private static final int PRESS_UP_MILLIS = 180;
    private static final int PRESSED_COLOR = 0x662080E0;
    private static final int CHECK_COLOR = 0xFF2080E0;

    private final GLContentPane view;
    private final GridSelectionManager selectionManager;
    private final int placeholderColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    /**
     * With no sizeOf override, the LruCache counts entries, so it holds at most 128 thumbnails
     * whatever their byte size.
     */
    private final LruCache<LocalPhoto, Bitmap> thumbnails = new LruCache<LocalPhoto, Bitmap>(128);
    /**
     * Photos whose decode is queued or running; this stops a slot that is drawn on many frames
     * from queuing the same decode again.
     */
    private final HashSet<LocalPhoto> decoding = new HashSet<LocalPhoto>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaItemLoader model;
    private SlotListener slotListener;
    private int slotSize = 1;
    private int pressedIndex = -1;
    private long pressedUpTime = -1;

    public SlotLayoutView(Activity activity, GLContentPane view, GridSelectionManager selectionManager,
            int placeholderColor) {
        this.view = view;
        this.selectionManager = selectionManager;
        this.placeholderColor = placeholderColor;
    }

    public void setModel(MediaItemLoader model) {
        this.model = model;
        // Every kept thumbnail is dropped, so the new model's slots show the placeholder until
        // their own decodes arrive.
        thumbnails.evictAll();
        view.invalidate();
    }

    public void setSlotListener(SlotListener listener) {
        slotListener = listener;
        view.invalidate();
    }

    public void resume() {
        view.invalidate();
    }

    public void setPressedIndex(int index) {
        pressedIndex = index;
        pressedUpTime = -1;
        view.invalidate();
    }

    /**
     * The pressed tint fades out from now.
     */
    public void setPressedUp() {
        if (pressedIndex != -1) {
            pressedUpTime = AnimationClock.get();
            view.invalidate();
        }
    }

    public SlotData.Item getItem(int position) {
        // Null before a model is set, or for a position outside 0..size-1.
        if (model == null || position < 0 || position >= model.size()) {
            return null;
        }
        LocalMediaItem item = (LocalMediaItem) model.get(position);
        return new SlotData.Item(item.getPath(), item.dateTaken);
    }

    @Override
    public void prepareDrawing() {
    }

    @Override
    public void onVisibleRangeChanged(int visibleStart, int visibleEnd) {
        if (model == null) {
            return;
        }
        // visibleEnd is exclusive, and the range is clamped to 0..size so it cannot read past the
        // model.
        for (int i = Math.max(0, visibleStart); i < Math.min(visibleEnd, model.size()); i++) {
            requestThumbnail((LocalMediaItem) model.get(i));
        }
    }

    @Override
    public void onSlotSizeChanged(int width, int height) {
        // The decode size is the slot's larger side, at least 1. A change applies only to decodes
        // requested afterwards; kept thumbnails stay as they are.
        slotSize = Math.max(1, Math.max(width, height));
    }

    private void requestThumbnail(final LocalMediaItem item) {
        final LocalPhoto key = item.getPath();
        if (thumbnails.get(key) != null || !decoding.add(key)) {
            return;
        }
        final String path = item.filePath;
        final int size = slotSize;
        ThumbnailLoader.DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailLoader.decodeThumbnail(path, size);
                // The cache and the decoding set are updated on the main looper's thread. A null
                // result only clears the decoding mark, so a later draw asks again.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding.remove(key);
                        if (bitmap != null) {
                            thumbnails.put(key, bitmap);
                            view.invalidate();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int renderSlot(GLCanvas glCanvas, int index, int pass, int width, int height) {
        if (model == null || index >= model.size() || (slotListener != null && !slotListener.acceptSlot(index))) {
            return 0;
        }
        Canvas canvas = glCanvas.getCanvas();
        MediaItem2 item = model.get(index);
        Bitmap thumbnail = thumbnails.get(item.getPath());
        target.set(0, 0, width, height);
        if (thumbnail != null) {
            // The smaller ratio picks the largest centred part of the bitmap that has the slot's
            // aspect. A 400x300 thumbnail in a 200x200 slot gives scale min(2, 1.5) = 1.5 and w =
            // h = 300, so the source is (50, 0, 350, 300): a centred square, scaled down.
            float scale = Math.min((float) thumbnail.getWidth() / width, (float) thumbnail.getHeight() / height);
            int w = Math.round(width * scale);
            int h = Math.round(height * scale);
            source.set((thumbnail.getWidth() - w) / 2, (thumbnail.getHeight() - h) / 2,
                    (thumbnail.getWidth() + w) / 2, (thumbnail.getHeight() + h) / 2);
            canvas.drawBitmap(thumbnail, source, target, paint);
        } else {
            paint.setColor(placeholderColor);
            canvas.drawRect(target, paint);
            // A slot drawn without a thumbnail queues its own decode, even outside the reported
            // visible range.
            requestThumbnail((LocalMediaItem) item);
        }

        if (selectionManager != null && selectionManager.isSelected(item.getPath())) {
            // the check mark: a filled circle in the top-right corner
            float radius = Math.max(4f, width / 10f);
            paint.setColor(CHECK_COLOR);
            canvas.drawCircle(width - radius * 1.5f, radius * 1.5f, radius, paint);
        }

        int result = 0;
        if (index == pressedIndex) {
            float fade = 1f;
            if (pressedUpTime != -1) {
                // The fade runs from 1 at release to 0 after PRESS_UP_MILLIS. Halfway through
                // gives 0.5, so the tint's alpha 0x66 = 102 becomes 51.
                fade = Math.max(0f, 1f - (float) (AnimationClock.get() - pressedUpTime) / PRESS_UP_MILLIS);
                if (fade == 0f) {
                    pressedIndex = -1;
                    pressedUpTime = -1;
                }
            }
            paint.setColor(PRESSED_COLOR);
            paint.setAlpha(Math.round(paint.getAlpha() * fade));
            canvas.drawRect(target, paint);
            // The shared paint's alpha is restored because drawBitmap uses it on the next slot.
            paint.setAlpha(255);
            if (pressedUpTime != -1) {
                // The result is 2 only on frames where a release fade is still running. A held
                // press, and the frame that ends the fade, return 0.
                result |= 2;
            }
        }
        return result;
    }
}
