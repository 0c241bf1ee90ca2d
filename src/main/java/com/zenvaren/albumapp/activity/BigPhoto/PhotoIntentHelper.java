/*
 * Builds the intents that open the full-screen viewers and parses the result the choose screen
 * returns. For local albums, the bitmap, rectangle, start index and choose list go on the album
 * source as extras, not into the intent. That source is registered in the application's resource
 * registry under a prefixed id, and only that id and a few flags travel in the bundle. It also
 * keeps a static click throttle and a splash flag.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.image.cache.ImageDecoder;
import com.zenvaren.albumapp.image.cache.LocalImageSource;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;

import java.util.ArrayList;

public class PhotoIntentHelper {
    /**
     * Written through setSplashShown; nothing in this class reads it.
     */
    protected static boolean splashShown = false;
    /**
     * Time in milliseconds of the last click that isClickAllowed let through. It is shared by
     * every caller in the process.
     */
    private static long lastClickTime = 0;

    public static class LocalLaunchParams {
        public int rotation;
        public String albumId;
        public int mediaId;
        public Bitmap bitmap;
        public Rect rect;
        public LocalImageSource albumItem;
        public int startIndex;
        public ArrayList<Integer> chooseList;
        public boolean lifeSource = false;
        public int sourceMode;
    }

    public static class RemoteLaunchParams {
        public String remoteId;
        public int index;
        public RemoteAlbumSource item;
    }

    /**
     * Returns null when the params or albumItem are missing. sourceMode 1 opens the choose
     * activity; any other value opens LocalAlbumActivity. albumId must not be null, because
     * toLocalAlbumId calls startsWith on it.
     */
    public static Intent buildLocalIntent(Activity activity, LocalLaunchParams localLaunchParams) {
        if (localLaunchParams == null || localLaunchParams.albumItem == null) {
            return null;
        }
        Intent intent = localLaunchParams.sourceMode == 1 ? new Intent(activity, LocalAlbumChooseActivity.class) : new Intent(activity, LocalAlbumActivity.class);
        // The bitmap is rotated by the given rotation before it becomes the "bmp" extra that the
        // zoom transition reads.
        Bitmap bitmap = ImageDecoder.rotateBitmap(localLaunchParams.bitmap, localLaunchParams.rotation);
        Bundle bundle = new Bundle();
        String localAlbumId = toLocalAlbumId(localLaunchParams.albumId);
        bundle.putString("album_id", localAlbumId);
        bundle.putInt("meida_id", localLaunchParams.mediaId);
        bundle.putInt("source_mode", localLaunchParams.sourceMode);
        // "source_life" holds the opposite of lifeSource: true becomes false and false becomes
        // true.
        if (localLaunchParams.lifeSource) {
            bundle.putBoolean("source_life", false);
        } else {
            bundle.putBoolean("source_life", true);
        }
        localLaunchParams.albumItem.putExtra("bmp", bitmap);
        localLaunchParams.albumItem.putExtra("rect", localLaunchParams.rect);
        localLaunchParams.albumItem.setInPosition(localLaunchParams.startIndex);
        // The album is registered under the same prefixed id the bundle carries as "album_id", so
        // the opened viewer can find it.
        AlbumApplication.getInstance().getResourceRegistry().addResource(localAlbumId, localLaunchParams.albumItem);
        // Ids are joined with a trailing comma and stored on the album item, not in the bundle.
        // For example, [3, 7] becomes "3,7,", and an empty list gives "".
        if (localLaunchParams.sourceMode == 1 && localLaunchParams.chooseList != null) {
            int i = 0;
            String chooseText = "";
            while (i < localLaunchParams.chooseList.size()) {
                chooseText = chooseText + String.valueOf(localLaunchParams.chooseList.get(i)) + ",";
                i++;
            }
            localLaunchParams.albumItem.putExtra("choose_list", chooseText);
        }
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent buildRemoteIntent(Activity activity, RemoteLaunchParams remoteLaunchParams) {
        if (remoteLaunchParams == null || remoteLaunchParams.item == null) {
            return null;
        }
        // Remote albums carry no bitmap or rectangle, always set "source_life" to true, and are
        // not registered here; only the start index is set on the item.
        Intent intent = new Intent(activity, RemoteAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("album_id", toRemoteAlbumId(remoteLaunchParams.remoteId));
        bundle.putBoolean("source_life", true);
        if (remoteLaunchParams.item != null) {
            remoteLaunchParams.item.setInPosition(remoteLaunchParams.index);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns null when there is no intent or no extras. Without "choose_list", the result has a
     * null chooseIds. Parts that fail to parse are skipped, and split drops trailing empties, so
     * "3,7," gives [3, 7] and "3,x,7" gives [3, 7].
     */
    public static ChooseResult parseChooseResult(Activity activity, Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        ChooseResult chooseResult = new ChooseResult();
        String string = extras.getString("choose_list");
        if (string != null) {
            chooseResult.chooseIds = new ArrayList<>();
            for (String part : string.split(",")) {
                try {
                    Integer value = Integer.valueOf(Integer.parseInt(part));
                    chooseResult.chooseIds.add(value);
                } catch (Exception e) {
                }
            }
        }
        return chooseResult;
    }

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    /**
     * Blocks a click that comes within 800 ms of the last allowed one, in either direction because
     * of Math.abs. Only allowed clicks move the timestamp, so repeated fast taps do not extend the
     * wait. Example: with the last click at 1000, a click at 1800 is refused and one at 1801
     * passes.
     */
    public static boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) <= 800) {
            return false;
        }
        lastClickTime = currentTimeMillis;
        return true;
    }

    /**
     * A null id gives "". Otherwise the "remote." prefix is added once, so "42" and "remote.42"
     * both give "remote.42".
     */
    public static String toRemoteAlbumId(String albumId) {
        if (albumId == null) {
            return "";
        }
        return (albumId.startsWith("remote.")) ? albumId : "remote." + albumId;
    }

    /**
     * Adds the "local." prefix once, so "9" and "local.9" both give "local.9". There is no null
     * check here.
     */
    public static String toLocalAlbumId(String albumId) {
        return (albumId.startsWith("local.")) ? albumId : "local." + albumId;
    }

    public static class ChooseResult {
        public ArrayList<Integer> chooseIds;
    }
}
