/*
 * Stand-in for the TuSDK image editor (org.lasque.tusdk.impl.components.TuEditMultipleComponent).
 * There is no editing here: showComponent hands back the image it was given as the edit result.
 * It writes the image as a JPEG, through MediaStore when the options ask to save to the gallery
 * (else into the app's cache), and gives the delegate its record on the main thread, with no
 * editor screen; an image that can't be written gives the delegate an error.
 */
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the image given to setImage, unedited, as a JPEG at quality 95, either in a new MediaStore
 * row (its path read back from the DATA column) or in a cache file. It then posts to the delegate
 * either that record with a null error, or a null result with an Error. A null image gives that
 * Error, and the screen argument is always null.
 */
public class TuEditMultipleComponent extends TuSdkComponent {
    /** The editor's options. */
    public class ComponentOption {
        private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

        public TuEditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }
    }

    private final ComponentOption option = new ComponentOption();
    private Bitmap image;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    /** The stand-in shows no editor screen, so there is none to dismiss. */
    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        return this;
    }

    public ComponentOption componentOption() {
        return option;
    }

    @Override
    public void showComponent() {
        TuSdkResult result = null;
        Error error = null;
        try {
            result = new TuSdkResult();
            result.imageSqlInfo = save(image, option.editMultipleOption().isSaveToAlbum());
        } catch (IOException | RuntimeException e) {
            result = null;
            error = new Error("the image could not be saved", e);
        }
        final TuSdkResult finished = result;
        final Error failed = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                delegate.onComponentFinished(finished, failed, null);
            }
        });
    }

    private ImageSqlInfo save(Bitmap bitmap, boolean toGallery) throws IOException {
        if (bitmap == null) {
            throw new IOException("no image");
        }
        String name = "edit_" + System.currentTimeMillis() + ".jpg";
        ImageSqlInfo info = new ImageSqlInfo();
        info.size.width = bitmap.getWidth();
        info.size.height = bitmap.getHeight();
        if (toGallery) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.WIDTH, info.size.width);
            values.put(MediaStore.Images.Media.HEIGHT, info.size.height);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (row == null) {
                throw new IOException("MediaStore refused the image");
            }
            write(bitmap, resolver.openOutputStream(row));
            info.id = ContentUris.parseId(row);
            Cursor cursor = resolver.query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            try {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IOException("MediaStore lost the image");
                }
                info.path = cursor.getString(0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            File file = new File(activity.getCacheDir(), name);
            write(bitmap, new FileOutputStream(file));
            info.path = file.getAbsolutePath();
        }
        info.length = new File(info.path).length();
        return info;
    }

    private static void write(Bitmap bitmap, OutputStream out) throws IOException {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
    }
}
