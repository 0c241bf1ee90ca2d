/*
 * Builds home-screen shortcuts for a photo and prepares their icons. cropSquareBitmap scales a
 * bitmap so its short side matches the target and cuts a centred square. createShortcut and
 * removeShortcut send the launcher install and uninstall broadcasts through the stored Context.
 * Both broadcasts carry the same shortcut name and the same MainActivity launch intent, so a
 * removal describes the shortcut a creation added.
 */
package com.zenvaren.albumapp.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

public class ShortcutUtil {
    /**
     * Used to build the launch intents, resolve the fallback icon and send the broadcasts.
     */
    private Context context;

    public ShortcutUtil(Context context) {
        this.context = context;
    }


    /**
     * Returns null for a null source or a size of zero or less. Returns the source itself when
     * either side is no larger than size, and otherwise a new size-by-size bitmap. Null also comes
     * back if scaling or cropping throws.
     */
    public static Bitmap cropSquareBitmap(Bitmap source, int size) {
        if (source == null || size <= 0) return null;

        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= size || height <= size) return source;

        int scaledWidth, scaledHeight;

        //按比例缩放，使短边等于目标尺寸
        int dimension = Math.max(width, height) * size / Math.min(width, height);
        // Example: a 400x300 bitmap with size 100 gives dimension 400*100/300 = 133 by integer
        // division, so it is scaled to 133x100.
        if (width > height) {
            scaledWidth = dimension;
            scaledHeight = size;
        } else {
            scaledWidth = size;
            scaledHeight = dimension;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }

        //从中心点截取一部分图
        int x = (scaledWidth - size) / 2;
        // For 133x100 this gives x = 16 and y = 0, so the crop takes columns 16 to 115 and the
        // full height.
        int y = (scaledHeight - size) / 2;
        Bitmap croppedBitmap;
        try {
            croppedBitmap = Bitmap.createBitmap(scaledBitmap, x, y, size, size);
            // createBitmap can hand back the bitmap it was given, so the scaled copy is recycled
            // only when it differs from the result; the caller's source is never recycled here.
            if (croppedBitmap != scaledBitmap) scaledBitmap.recycle();
        } catch (Exception e) {
            return null;
        }

        return croppedBitmap;
    }

    public void removeShortcut(PhotoInfo info) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.thumbnailUrl);
        shortcut.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent(context, MainActivity.class);
        shortcutIntent.setAction("android.intent.action.MAIN");
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launch intent carries the photo id under name and a shortcut flag of true, field for
        // field the same as the one built in createShortcut.
        shortcutIntent.putExtra("name", info.id);
        shortcutIntent.putExtra("shortcut", true);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(shortcut);
    }

    public void createShortcut(PhotoInfo info, Bitmap bitmap) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.thumbnailUrl);
        // With no bitmap, the app's launcher drawable is sent as an icon resource instead of a
        // bitmap icon.
        if (bitmap == null) {
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
                    R.drawable.ic_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        } else {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        }

        Intent shortcutIntent = new Intent(context, MainActivity.class);
        shortcutIntent.setAction("android.intent.action.MAIN");
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra("name", info.id);
        shortcutIntent.putExtra("shortcut", true);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

}
