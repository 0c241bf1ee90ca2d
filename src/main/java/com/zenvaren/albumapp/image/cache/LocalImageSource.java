/*
 * Holds an ordered list of local media ids and hands them out as DataInfo entries. Each entry
 * carries the id, its position and that position's change count from changeTracker. Each filled
 * item becomes a LocalOriginalImageLoader, which decodes the full image downsampled toward
 * thumbSize and rotated by the media's stored rotation. Removing the head starts a new version;
 * removing further in marks the shifted positions instead.
 */
package com.zenvaren.albumapp.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.imaging.common.utils.BitmapUtils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;

import java.util.ArrayList;

public class LocalImageSource extends VersionedDataSource {
    /**
     * Shared by every instance and loader; each constructor call overwrites it, so the most
     * recently built source sets the target size.
     */
    protected static int thumbSize = 1024;
    protected ArrayList<Integer> ids;

    public static class LocalOriginalImageLoader extends BitmapTask {
        public static int sourceType = 1;
        private int mediaId;
        private int targetSize;

        /**
         * The field defaults are overwritten at once; targetSize is the length the longer side is
         * downsampled toward.
         */
        public LocalOriginalImageLoader(Integer originalId, int level, int size) {
            this.targetSize = 1024;
            this.mediaId = 0;
            this.priority = level;
            this.mediaId = originalId;
            this.targetSize = size;
        }

        @Override
        protected void load() {
            DataLog.logDebug("localsource.LocalOriginalImage.onLoad id=%s media=%s", this.priority, this.mediaId);
            LocalPhoto media = LocalPhoto.fromId(this.mediaId);
            MediaItem queryModel = AlbumApplication.getInstance().queryModel(media);
            // bitmap stays unset when the media cannot be queried or no region decoder opens.
            if (queryModel == null) return;

            BitmapRegionDecoder regionDecoder = queryModel.getDecoder().decode(null);
            if (regionDecoder == null) return;

            int width = regionDecoder.getWidth();
            int height = regionDecoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = BitmapUtils.computeSampleSize(((float) this.targetSize) / ((float) Math.max(width, height)));
            Bitmap decodeRegion = regionDecoder.decodeRegion(new Rect(0, 0, width, height), options);
            regionDecoder.recycle();
            // rotateBitmap returns its input when there is no rotation, so the decode is recycled
            // only when a rotated copy replaced it.
            if (decodeRegion != null) {
                Bitmap rotatedBitmap = ImageDecoder.rotateBitmap(decodeRegion, queryModel.getRotation());
                if (rotatedBitmap != decodeRegion) {
                    decodeRegion.recycle();
                }
                this.bitmap = rotatedBitmap;
            }
        }
    }

    public LocalImageSource() {
        this.ids = new ArrayList();
        // One and a half screen widths but at least 1080: a 720-pixel screen gives 1080, a
        // 1440-pixel screen 2160.
        thumbSize = Math.max((AlbumApplication.getInstance().getScreenWidth() * 3) / 2, 1080);
        setItemSource(new LocalImageLoaderFactory(this));
    }


    @Override
    public ArrayList<DataInfo<Integer>> getItems(int position, int count) {
        // A position past the end gives null, while a position equal to the size gives an empty
        // list; with five ids, position 3 and count 10 return the entries for 3 and 4.
        if (position > this.ids.size()) {
            return null;
        }

        ArrayList<DataInfo<Integer>> list = new ArrayList();
        int i = position;
        int j = count;
        while (i < this.ids.size() && j > 0) {
            list.add(new DataInfo(this.ids.get(i), i, changeTracker.getCount(i)));
            i++;
            j--;
        }
        return list;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < this.ids.size();
    }

    public void insert(int index, Integer mediaId) {
        // Any index outside 0 to size - 1, including size itself and negatives, appends the id.
        if (!isValidIndex(index)) {
            this.ids.add(mediaId);
        } else {
            this.ids.add(index, mediaId);
        }
    }

    @Override
    public Object getItem(int index) {
        // Delegates to removeAt, so the item at index leaves the list.
        return removeAt(index);
    }

    @Override
    public void notifyListeners(int start, int count) {
        // The version rises before listeners hear of the change.
        this.version++;
        super.notifyListeners(start, count);
    }

    @Override
    public int getSize() {
        return ids.size();
    }

    public Integer removeAt(int index) {
        if (!isValidIndex(index)) {
            return null;
        }
        final int size = ids.size();
        final Integer removed = ids.remove(index);
        // Removing the first item starts a new version. Otherwise every position from index to the
        // old end is marked as shifted.
        if (index == 0) {
            getFocusIndex(true);
        } else {
            // For example, removing index 2 of five ids increments the counts of positions 2, 3
            // and 4.
            for (int i = index; i < size; i++) {
                this.changeTracker.increment(i);
            }
        }
        return removed;
    }

    public void clear() {
        // Clears ids and change counts but keeps the version.
        this.ids.clear();
        this.changeTracker.clear();
    }

}
