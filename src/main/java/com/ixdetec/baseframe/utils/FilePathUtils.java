package com.ixdetec.baseframe.utils;

import android.content.Context;

import java.io.File;

public class FilePathUtils {

    /**
     * Where an emoji package's files are kept: files/mmemoji_cache/&lt;package guid&gt;/. Kind 1 is
     * an emoji's thumb, 2 its image, and 0 the package's chat icon (emoji guid empty).
     */
    public static String getEmojiPath(Context context, String packageGuid, String emojiGuid, int kind) {
        String dir = context.getFilesDir().getPath() + File.separator + "mmemoji_cache"
                + File.separator + packageGuid + File.separator;
        switch (kind) {
            case 1:
                return dir + emojiGuid + "_thumb.png";
            case 2:
                return dir + emojiGuid + ".png";
            default:
                return dir + "chat_icon.png";
        }
    }
}
