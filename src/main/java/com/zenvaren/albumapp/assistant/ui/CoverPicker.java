/*
 * Chooses a cover photo for a group of media ids and, when face data is available, a crop region
 * around the faces. computeCover looks up face info for each id through a FacePositionDao that is
 * created lazily. It sorts the results by face count with ScoreComparator and takes the first
 * entry whose file exists. The union of that entry's face rects is widened to the requested aspect
 * and moved inside the photo by cropRect and fitRect. Without usable face data it falls back to
 * the first photo that is landscape or square once rotated, and otherwise to the first id.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.graphics.Rect;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.db.FacePositionDao;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class CoverPicker {


    /**
     * Output of computeCover: id is the chosen media id, rects the face rects of that photo, and
     * crop the region to decode. In the fallback path rects and crop stay null, and crop is also
     * null when cropRect fails.
     */
    public static class CoverResult {
        public int id;
        public Rect crop;
        public java.util.ArrayList<Rect> rects;
    }

    private static final Comparator<FacePositionDao.FaceInfo> SORT_ORDER = new ScoreComparator();

    private FacePositionDao database;
    private boolean initialized = false;

    /**
     * Returns null only for a null or empty id list. aspect is used as height divided by width,
     * and zero disables cropping.
     */
    public CoverResult computeCover(java.util.ArrayList<Integer> ids, float aspect) {

        if (ids == null || ids.size() == 0)
            return null;

        ensureDatabase();

        CoverResult result = new CoverResult();


        FacePositionDao.FaceInfo face = null;
        java.util.ArrayList<FacePositionDao.FaceInfo> list = new java.util.ArrayList<FacePositionDao.FaceInfo>();

        for (int id : ids) {

            FacePositionDao.FaceInfo info = database.findByMediaId(id);

            if (info != null)
                list.add(info);
        }

        // Puts the entry with the most face rects first. Collections.sort is stable, so equal
        // counts keep the order of ids.
        Collections.sort(list, SORT_ORDER);

        if (list.size() != 0) {

            face = list.get(0);

            // The list is sorted descending, so a zero count at the head means no entry has a
            // higher one, and the file scan is skipped.
            if (face.rectCount() == 0) {
                face = null;
            } else {

                // The scan can settle on a later entry with fewer or zero rects. The check after
                // the loop sends a zero-rect pick to the fallback.
                int i = 0;

                // first face whose file still exists
                while (i < list.size()) {

                    face = list.get(i);

                    // Any exception from building or testing the File is treated like a missing
                    // file.
                    try {

                        File file = new File(face.path);

                        if (file.exists())
                            break;

                    } catch (Exception e) {
                    }

                    ++i;
                    // Cleared so that running off the end of the list leaves no face selected.
                    face = null;
                }
            }
        }

        if (face != null && face.rects != null && face.rects.size() != 0) {

            result.id = face.mediaId;

            // compute crop
            Rect crop = new Rect();

            // crop starts empty, so the first union copies that rect and later ones grow it. For
            // example, (10,10,50,50) and (60,20,100,80) give (10,10,100,80).
            for (Rect r : face.rects)
                crop.union(r);

            // The list is the face record's own rects, shared by assignment rather than copied.
            result.rects = face.rects;
            result.crop = cropRect(result.id, aspect, crop);

        } else {

            result.id = pickBestOrientation(ids);

            // pickBestOrientation reports no match with 0, so the first id becomes the cover.
            if (result.id == 0 && ids.size() > 0)
                result.id = ids.get(0);
        }

        return result;
    }

    /**
     * Opens the face database on the first call and reuses it for the rest of this instance's
     * life.
     */
    public void ensureDatabase() {

        if (!initialized) {
            database = new FacePositionDao(AlbumApplication.getInstance().getApplicationContext());
            initialized = true;
        }
    }

    // first photo that is landscape once its rotation is applied, or 0
    private Integer pickBestOrientation(java.util.ArrayList<Integer> ids) {

        for (Integer id : ids) {

            try {

                LocalPhoto photo = LocalPhoto.fromId(id);
                MediaItem item = AlbumApplication.getInstance().queryModel(photo);

                if (item == null)
                    continue;

                // At 90 or 270 degrees the stored height becomes the shown width, so the width and
                // height test is swapped. Square photos qualify, and other rotation values skip
                // the photo.
                switch (item.getRotation()) {

                    case 0:
                    case 180:
                        if (item.getWidth() >= item.getHeight())
                            return id;
                        break;
                    case 90:
                    case 270:
                        if (item.getHeight() >= item.getWidth())
                            return id;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }

        return 0;
    }

    /**
     * Mutates rect in place. It first pads rect to the target aspect, shifts it into the photo,
     * and then scales it up to the largest rect of that shape the photo holds. For example, a
     * 100x50 face box with aspect 1 becomes 100x100; in a 400x300 photo the scale is min(4, 3) =
     * 3, giving 300x300. Returns null for zero aspect, an empty rect, a missing model or an
     * exception.
     */
    private Rect cropRect(int id, float aspect, Rect rect) {
        
        Rect result = null;

        if (aspect == 0 || rect.width() <= 0 || rect.height() <= 0)
            return  result;

        try {

            LocalPhoto localPhoto = LocalPhoto.fromId(id);

            MediaItem item = AlbumApplication.getInstance().queryModel(localPhoto);

            if (item == null)
                return null;

            int photoWidth = item.getWidth();
            int photoHeight = item.getHeight();

            int rWidth = rect.width();
            int rHeight = rect.height();
            // The width that would give rect's current height the target aspect.
            float crop = rHeight / aspect;
            int diff;
            int xTrim = 0;
            int yTrim = 0;

            if (crop > rWidth) {

                // The float difference is truncated before halving, so an odd difference leaves
                // the result one pixel short of the exact ratio.
                diff = (int)(crop - rWidth) / 2;
                rect.inset(-diff, 0);

            } else if (crop < rWidth) {

                diff = (int)(rWidth * aspect - rHeight) / 2;
                rect.inset(0, -diff);
            }

            // The rect is only moved, never shrunk, so each axis is corrected on one side only.
            if (rect.left < 0)
                xTrim = -rect.left;
            else if (rect.right > photoWidth)
                xTrim = photoWidth - rect.right;

            if (rect.top < 0)
                yTrim = -rect.top;
            else if (rect.bottom > photoHeight)
                yTrim = photoHeight - rect.bottom;

            rect.offset(xTrim, yTrim);

            try {

                // Both rect sides are above zero here, because the earlier check rejects empty
                // rects and the insets only grow them.
                float scale = Math.min((float)photoWidth / rect.width(),
                        (float)photoHeight / rect.height());

                float scaledCrop = rect.width() * scale;
                float scaledRect = rect.height() * scale;

                result = new Rect(rect);

                fitRect(result, (int)scaledCrop, (int)scaledRect, photoWidth, photoHeight);

            } catch (Exception e) {}

        } catch (Exception e) {
            result = null;
        }

        return  result;
    }

    /**
     * Resizes rect about its centre to width by height, then shifts it by any overflow so it lies
     * within 0..wMax and 0..hMax when it fits. Only one side per axis is corrected.
     */
    private static void fitRect(Rect rect, int width, int height, int wMax, int hMax) {

        int xOff = 0;
        int yOff = 0;

        rect.inset(-(width - rect.width()) / 2, -(height - rect.height()) / 2);

        if (rect.left < 0)
            xOff = -rect.left;
        else if (rect.right > wMax)
            xOff = wMax - rect.right;

        if (rect.top < 0)
            yOff = -rect.top;
        else if (rect.bottom > hMax)
            yOff = hMax - rect.bottom;

        rect.offset(xOff, yOff);
    }
}
