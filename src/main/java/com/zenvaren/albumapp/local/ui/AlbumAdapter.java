/*
 * Draws each folder slot of AlbumView's grid and repaints the grid when the ThumbnailLoader
 * reports changes. resume makes this adapter the loader's data listener and pause removes it, so
 * onSizeChanged and onContentChanged reach the view only in between. renderSlot paints, in order,
 * the cover or a placeholder, the label band, the frame, and last the pressed tint. The press
 * state in pressedIndex and pressedUpTime is shared: setPressedIndex and setPressedUp write it,
 * and renderSlot fades the tint out after release and clears the state when the fade ends.
 */
package com.zenvaren.albumapp.local.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zenvaren.albumapp.local.ThumbnailLoader;
import com.zenvaren.albumapp.local.config.AlbumInfoProvider;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * Draws the folder grid's slots from a ThumbnailLoader: the cover cropped to the slot, a label
 * with the folder's name and photo count, the pressed slot tinted until shortly after release,
 * and a frame round the selected or highlighted folders.
 */
public class AlbumAdapter implements GridEventDispatcher.Renderer, ThumbnailLoader.DataListener {

    /**
     * Length of the tint's fade after release, in AnimationClock milliseconds; at 90 ms after
     * release the tint is drawn at half strength.
     */
    private static final int PRESS_UP_MILLIS = 180;

    private final GridSelectionManager selectionManager;
    private final AlbumView view;
    private final AlbumInfoProvider.LabelSpec labelSpec;
    private final AlbumInfoProvider.ThumbSpec thumbSpec;
    /**
     * One Paint serves every step of renderSlot, so each step sets the color, size and style it
     * needs, and the steps that change style or alpha put them back afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every slot so that drawing allocates nothing: source is the crop taken from the
     * cover, target the whole slot.
     */
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    private ThumbnailLoader model;
    /**
     * -1 means no slot is pressed; pressedUpTime -1 means the press is still held, or there is
     * none.
     */
    private int pressedIndex = -1;
    private long pressedUpTime = -1;
    private LocalPhoto selectedPhoto;

    public AlbumAdapter(Activity activity, GridSelectionManager selectionManager, AlbumView view,
            AlbumInfoProvider.LabelSpec labelSpec, AlbumInfoProvider.ThumbSpec thumbSpec) {
        this.selectionManager = selectionManager;
        this.view = view;
        this.labelSpec = labelSpec;
        this.thumbSpec = thumbSpec;
    }

    public void setModel(ThumbnailLoader model) {
        this.model = model;
    }

    /**
     * Shows the model's folders and loads them anew.
     */
    public void resume() {
        if (model != null) {
            model.setDataListener(this);
            model.reload();
        }
    }

    public void pause() {
        if (model != null) {
            // Clearing the listener detaches this adapter from the loader's callbacks until resume
            // sets it again.
            model.setDataListener(null);
        }
    }

    public void setPressedIndex(int index) {
        pressedIndex = index;
        // A new press clears any fade left from an earlier release, so the tint starts again at
        // full strength.
        pressedUpTime = -1;
        view.invalidate();
    }

    /**
     * The pressed tint fades out from now.
     */
    public void setPressedUp() {
        // Does nothing without a pressed slot, so a release alone starts no fade.
        if (pressedIndex != -1) {
            pressedUpTime = AnimationClock.get();
            view.invalidate();
        }
    }

    /**
     * The folder framed as the current one; null for none.
     */
    public void setSelectedPhoto(LocalPhoto path) {
        selectedPhoto = path;
        view.invalidate();
    }

    @Override
    public void onSizeChanged(int size) {
        // The view's slot count follows the loader's item count; setSlotCount lays the grid out
        // again and redraws.
        view.setSlotCount(size);
    }

    @Override
    public void onContentChanged(int index) {
        view.invalidate();
    }

    @Override
    public void prepareDrawing() {
    }

    @Override
    public void onVisibleRangeChanged(int visibleStart, int visibleEnd) {
    }

    @Override
    public void onSlotSizeChanged(int width, int height) {
    }

    @Override
    public int renderSlot(GLCanvas glCanvas, int index, int pass, int width, int height) {
        Canvas canvas = glCanvas.getCanvas();
        MediaSet set = model != null ? model.getItemAt(index) : null;
        if (set == null) {
            // No model or no item at this index: the slot stays empty and asks for no further
            // frame.
            return 0;
        }
        Bitmap cover = model.getCover(index);
        target.set(0, 0, width, height);
        if (cover != null && !cover.isRecycled()) {
            // centre crop: the largest part of the cover with the slot's proportions
            float scale = Math.min((float) cover.getWidth() / width, (float) cover.getHeight() / height);
            // Example: a 200x100 slot and an 800x600 cover give scale min(4, 6) = 4, so an 800x400
            // crop from (0,100) to (800,500) is drawn.
            int w = Math.round(width * scale);
            int h = Math.round(height * scale);
            source.set((cover.getWidth() - w) / 2, (cover.getHeight() - h) / 2,
                    (cover.getWidth() + w) / 2, (cover.getHeight() + h) / 2);
            canvas.drawBitmap(cover, source, target, paint);
        } else {
            // Used when there is no cover or the cover has already been recycled.
            paint.setColor(thumbSpec.placeholderColor);
            canvas.drawRect(target, paint);
        }

        paint.setColor(labelSpec.backgroundColor);
        canvas.drawRect(0, height - labelSpec.labelHeight, width, height, paint);
        // Name and count share this baseline. Example: height 200, labelHeight 40 and titleSize 20
        // give 200 - 10 = 190.
        float baseline = height - (labelSpec.labelHeight - labelSpec.titleSize) / 2;
        paint.setColor(labelSpec.titleColor);
        paint.setTextSize(labelSpec.titleSize);
        String name = set.getName() != null ? set.getName() : "";
        canvas.drawText(name, thumbSpec.borderSize * 2, baseline, paint);
        String count = String.valueOf(set.getMediaCount());
        paint.setColor(labelSpec.countColor);
        paint.setTextSize(labelSpec.countSize);
        // Measured after setTextSize(countSize), so the count's right edge sits twice the border
        // width in from the slot's edge.
        canvas.drawText(count, width - thumbSpec.borderSize * 2 - paint.measureText(count), baseline, paint);

        boolean framed = set.getPath().equals(selectedPhoto)
                || (selectionManager != null && selectionManager.isSelected(set.getPath()));
        if (framed) {
            paint.setColor(thumbSpec.selectedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(thumbSpec.borderSize);
            // Android centres a stroke on the rectangle's edge, so an inset of half the border
            // keeps the whole stroke inside the slot.
            canvas.drawRect(thumbSpec.borderSize / 2f, thumbSpec.borderSize / 2f,
                    width - thumbSpec.borderSize / 2f, height - thumbSpec.borderSize / 2f, paint);
            // Puts FILL back so that later fills with the shared paint are not drawn as outlines.
            paint.setStyle(Paint.Style.FILL);
        }

        int result = 0;
        if (index == pressedIndex) {
            float fade = 1f;
            if (pressedUpTime != -1) {
                long since = AnimationClock.get() - pressedUpTime;
                // Example: 45 ms after release the fade is 0.75. From 180 ms on it is 0, and the
                // state is cleared, so later frames draw no tint.
                fade = Math.max(0f, 1f - (float) since / PRESS_UP_MILLIS);
                if (fade == 0f) {
                    pressedIndex = -1;
                    pressedUpTime = -1;
                }
            }
            paint.setColor(thumbSpec.pressedColor);
            // setColor has set the pressed color's own alpha, which is scaled here by the fade;
            // 303 then resets the alpha for the next slot.
            paint.setAlpha(Math.round(paint.getAlpha() * fade));
            canvas.drawRect(target, paint);
            paint.setAlpha(255);
            if (pressedUpTime != -1) {
                // Bit 2 asks AlbumView for another frame only while a fade is running; a held
                // press, or a fade that has just ended, needs none.
                result |= 2;
            }
        }
        return result;
    }
}
