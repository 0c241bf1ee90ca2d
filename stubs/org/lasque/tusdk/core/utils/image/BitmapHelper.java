/*
 * Stand-in for the TuSDK image editor's bitmap helper
 * (org.lasque.tusdk.core.utils.image.BitmapHelper): getBitmap(file) decodes an image file.
 */
package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapHelper {
    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
