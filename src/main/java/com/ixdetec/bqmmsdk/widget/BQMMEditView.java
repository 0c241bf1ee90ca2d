package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.Emoji;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Message input that shows each emoji picked on the keyboard as its image, over its "[code]" text.
 */
public class BQMMEditView extends EditText {

    private int emojiSize;

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiSize = (int) getTextSize();
    }

    /** Size of the emoji images; unit is a TypedValue unit (1 dp, 2 sp). */
    public void setBQMMEditViewEmojiSize(int unit, int size) {
        emojiSize = (int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    /** Inserts the emoji at the cursor, or in place of the selection. */
    public void addEmoji(Emoji emoji) {
        String code = "[" + emoji.getEmoCode() + "]";
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        Editable text = getText();
        text.replace(Math.min(start, end), Math.max(start, end), code);
        int codeStart = Math.min(start, end);
        Object span = null;
        try {
            if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
                InputStream in = new FileInputStream(emoji.getPathofImage());
                try {
                    span = new AnimatedImageSpan(new AnimatedGifDrawable(in, emoji.getPathofImage(), new UpdateListener() {
                        @Override
                        public void update() {
                            postInvalidate();
                        }
                    }));
                } finally {
                    in.close();
                }
            } else {
                Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), emojiSize, emojiSize);
                if (bitmap != null) {
                    span = new ImageSpan(getContext(), bitmap);
                }
            }
        } catch (Exception e) {
            // the code stays as plain text
        }
        if (span != null) {
            text.setSpan(span, codeStart, codeStart + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
