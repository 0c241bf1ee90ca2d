/*
 * Shows one emoji, passed as the serializable "Emoji_Detail" extra, as a 160 dp image above its
 * text, in a layout built in code. The image comes from the local file when the emoji has an image
 * path, otherwise from its main image URL through Glide. Page start and end are reported to
 * EventReporter in onResume and onPause.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.event.EventReporter;

/** One emoji (extra "Emoji_Detail") shown large, with its text. */
public class EmojiDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present. A missing one leaves emoji null, and the image-path check
        // below throws.
        Emoji emoji = (Emoji) getIntent().getSerializableExtra("Emoji_Detail");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        int size = DensityUtils.dip2px(this, 160);
        // A downloaded emoji is read from its file at the 160 dp size. Otherwise the main image is
        // fetched from its URL.
        if (emoji.getPathofImage() != null) {
            image.setImageBitmap(BitmapCreate.bitmapFromFile(emoji.getPathofImage(), size, size));
        } else {
            Glide.with(this).load(emoji.getMainImage()).into(image);
        }
        layout.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(this);
        text.setText(emoji.getEmoText());
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.startPage(this, "emojiDetail");
    }

    @Override
    protected void onPause() {
        // endPage before super.onPause mirrors startPage after super.onResume, so each time the
        // page is shown, it is reported as one start and one end.
        EventReporter.endPage(this, "emojiDetail");
        super.onPause();
    }
}
