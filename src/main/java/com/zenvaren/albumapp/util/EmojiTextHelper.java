/*
 * Renders chat text that mixes plain strings and sticker codes into a TextView. setMixedMessage
 * sets plain text directly, or else asks the BQMM SDK to look up the codes. The reply comes back
 * through EmojiFetchCallback and EmojiUpdateRunnable on the UI thread, which call setEmojiText
 * with a list of strings and Emoji objects. setEmojiText writes each Emoji as its code in brackets
 * and covers that range with an image or animated span.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.utils.BQMMBitmapCache;
import com.lantemex.library.utils.IoUtils;
import com.zenvaren.albumapp.activity.AlbumMessageData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * util to display emoji or gif texts
 */
public class EmojiTextHelper {

    /**
     * Read by EmojiFetchCallback, which casts it to Activity to reach the UI thread.
     */
    Context context;

    public EmojiTextHelper(Context context) {
        super();
        this.context = context;
    }

    final void setEmojiText(TextView tvContent, List<Object> message) {
        if (message != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = 0; i < message.size(); i++) {
                // Exact class match, so a subclass of Emoji falls through to the toString branch.
                if (message.get(i).getClass().equals(Emoji.class)) {
                    Emoji emoji = (Emoji) message.get(i);
                    // The bracketed code is appended first, and the span covers exactly its
                    // length, so the code stays readable as text if no span is attached.
                    String emojiSb = '[' + emoji.getEmoCode() + ']';
                    sb.append(emojiSb);
                    if (emoji.isEmoji()) {// is emoji
                        // Regular emoji use a thumbnail decoded at 60x60.
                        Bitmap bm = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), 60, 60);
                        ImageSpan span = new ImageSpan(context, bm);
                        sb.setSpan(span, sb.length() - emojiSb.length(), sb.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // is Gif
                        if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
                            InputStream is = null;
                            // The file is opened before the cache lookup. An unopenable path
                            // therefore jumps to a catch and leaves the bracketed code as plain
                            // text, even when a drawable is cached.
                            try {
                                EmojiSpan span = null;
                                is = new FileInputStream(emoji.getPathofImage());
                                FrameAnimationDrawable gifDrawable =
                                        (FrameAnimationDrawable) BQMMBitmapCache.getInstance()
                                                .getDrawable(emoji.getPathofImage());
                                // The listener redraws tvContent as animation frames change.
                                EmojiInvalidateListener listener = new EmojiInvalidateListener(this, tvContent);
                                // A cached drawable is reused; otherwise one is decoded from the
                                // open stream with factor 1.2.
                                if (gifDrawable != null) {
                                    span = new EmojiSpan(gifDrawable, listener);
                                    new SoftReference<EmojiSpan>(span);
                                } else {
                                    FrameAnimationDrawable drawable = new FrameAnimationDrawable(
                                            is, emoji.getPathofImage(), 1.2f);
                                    span = new EmojiSpan(drawable, listener);
                                }
                                is.close();
                                sb.setSpan(span, sb.length() - emojiSb.length(), sb.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (OutOfMemoryError e) {

                            } catch (Exception e) {

                            } finally {
                                // Closes the stream on the exception paths too. OutOfMemoryError
                                // and other exceptions are swallowed, so only this one span is
                                // lost.
                                IoUtils.closeQuietly(is);
                            }
                        } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
                            // Static PNG stickers use a 100x100 thumbnail; a main image with any
                            // other extension gets no span.
                            Bitmap bm = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), 100, 100);
                            ImageSpan span = new ImageSpan(context, bm);
                            sb.setSpan(span, sb.length() - emojiSb.length(), sb.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else
                    sb.append(message.get(i).toString());
            }
            tvContent.setText(sb);
            System.gc();
        }

    }

    public void setMixedMessage(final TextView textView, final List<Object> messageStrs,
                                final AlbumMessageData message) {
        // msgText is the whole list flattened to a string, and the callback later parses it again
        // against the fetched emojis. A list with no sticker codes skips the lookup and is shown
        // as this text.
        String msgText = BQMMMessageHelper.parseMixedMsgToString(messageStrs);
        // pure text
        if (!BQMMMessageHelper.isMixedMessage(messageStrs)) {
            textView.setText(msgText);
        } else {
            // query emoji info by emoji code
            BQMM.getInstance().fetchEmojisByCodeList(context,
                    BQMMMessageHelper.findEmojiFormMixedMsg(messageStrs),
                    new EmojiFetchCallback(this, textView, msgText));
        }

    }

}
