/*
 * Lists smart photo groups from the SmartGroupTable as a data source and builds their cover
 * thumbnails. getVersion reloads when dirty: reloadItems deletes stored groups with no photos or
 * no existing files, fills in a city and resets type on the rest, then swaps in a new items list
 * under the instance lock. removeEntry drops a group from the list and sets ignoreDirty so the
 * next getVersion skips reloading. It deletes the group on a DeleteThread, bumps version and
 * notifies listeners. ThumbnailTask, created through SmartItemFactory, picks a cover with
 * CoverPicker, caches it on the group's tag and decodes the cropped, rotated region plus face
 * crops.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.imaging.common.utils.BitmapUtils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.assistant.FaceRegionCropper;
import com.zenvaren.albumapp.assistant.GroupingHelper;
import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.assistant.LocationCache;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.assistant.SmartGroupTable;
import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.image.cache.ImageDecoder;
import com.zenvaren.albumapp.db.LocationDao;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

public class SmartAlbumSource extends AbstractDataSource<GroupingModels.PhotoGroup> {

    /**
     * Null until the first reload. reloadItems replaces the list as a whole and removeEntry edits
     * it in place, both while holding the instance lock.
     */
    private ArrayList<DataInfo<GroupingModels.PhotoGroup>> items;
    private int version;
    private SmartGroupTable store;
    /**
     * dirty asks the next getVersion to reload. ignoreDirty suppresses one reload but leaves dirty
     * set, so a pending reload runs on the call after.
     */
    private boolean dirty = false;
    private  boolean ignoreDirty = false;

    /**
     * Marked dirty so the first getVersion loads the groups.
     */
    SmartAlbumSource() {

        version = 1;
        dirty = true;

        setItemSource(new SmartItemFactory(this));
    }

    /**
     * Tries the bounds' min corner first. If that has no entry, it tries the max corner and then
     * each photo's own coordinates. A photo hit overrides a max-corner city, and when nothing
     * matches the previous location is kept.
     */
    private static void resolveLocation(GroupingModels.PhotoGroup entry) {

        LocationCache cache = LocationCache.getInstance();
        cache.ensureLoaded(true);

        LocationDao.Location location = cache.getEntry(entry.bounds.min.latitude, entry.bounds.min.longitude);

        if (!LocationCache.isEmptyEntry(location)) {
            entry.location = location.city;
        } else {
            // try fallback
            location = cache.getEntry(entry.bounds.max.latitude, entry.bounds.max.longitude);

            if (!LocationCache.isEmptyEntry(location))
                entry.location = location.city;

            for (int i = 0; i < entry.photoIds.ids.size(); i++) {

                int id = entry.photoIds.ids.get(i);

                // Ids of zero or below are skipped without a model query.
                if (id <= 0)
                    continue;

                try {
                    LocalPhoto photo = LocalPhoto.fromId(id);
                    MediaItem item = AlbumApplication.getInstance().queryModel(photo);

                    if (item == null)
                        continue;

                    location = cache.getEntry(item.latitude, item.longitude);

                    if (!LocationCache.isEmptyEntry(location)) {
                        entry.location = location.city;
                        break;
                    }
                } catch (Exception e) {}
            }
        }
    }

    private  static  void  resetType(GroupingModels.PhotoGroup entry){

        entry.type = 0;
    }

    /**
     * Returns true at the first id whose file exists. Only id 0 is skipped here, and query errors
     * count as missing.
     */
    private boolean hasExistingPhoto(GroupingModels.PhotoGroup entry) {

        boolean result = false;

        for (int i = 0; i < entry.photoIds.ids.size(); i++) {

            int id = entry.photoIds.ids.get(i);

            if (id == 0)
                continue;

            try {
                LocalPhoto photo = LocalPhoto.fromId(id);
                MediaItem item = AlbumApplication.getInstance().queryModel(photo);

                if (item != null) {

                    File outputFile = new File(item.getFilePath());

                    if (outputFile.exists())
                        return true;
                }
            } catch (Exception e) {}
        }

        return  result;
    }

    /**
     * Database and file work runs outside the lock, and only the list swap is synchronized. If
     * queryAll returns null, the current items stay as they are. Indices are assigned after
     * filtering, so they run 0..n-1 without gaps.
     */
    private void reloadItems() {

        SmartGroupTable store = getStore();
        ArrayList<GroupingModels.PhotoGroup> entries = store.queryAll();
        int i = 0;

        if (entries != null) {

            // Backwards iteration lets remove(i) run without skipping the next group.
            for (i = entries.size() - 1; i >= 0; i--) {

                GroupingModels.PhotoGroup entry = entries.get(i);

                if (entry.getPhotoCount() == 0) {
                    store.deleteByName(entry);
                    entries.remove(i);
                    continue;
                }

                if (!hasExistingPhoto(entry)) {

                    store.deleteByName(entry);
                    entries.remove(i);
                } else {

                    resolveLocation(entry);
                    resetType(entry);
                }
            }

            synchronized (this) {

                items = new ArrayList<DataInfo<GroupingModels.PhotoGroup>>();

                int index = 0;

                for (GroupingModels.PhotoGroup e : entries)
                    items.add(new DataInfo<GroupingModels.PhotoGroup>(e, index++, 0));
            }
        }
    }

    /**
     * The table is cached until reset clears it.
     */
    private SmartGroupTable getStore() {

        if (store != null) {
            return  store;
        }

        Context context = AlbumApplication.getInstance().getApplicationContext();
        SmartGroupManager manager = SmartGroupManager.getInstance();

        store = manager.getSmartGroupTable(context);

        return store;
    }

    /**
     * The flags are read and cleared under the lock, while the reload runs outside it so getItems
     * and getSize are not held up. A reload does not change version by itself.
     */
    @Override
    public int getVersion() {

        boolean reload;

        synchronized (this) {

            if (ignoreDirty) {
                ignoreDirty = false;
                reload = false;
            }
            else {
                reload = dirty;
                dirty = false;
            }
        }

        if (reload) {

            DataLog.logDebug("AlbumSource reload");

            reloadItems();
        }

        return  version;
    }

    @Override
    public int getFocusIndex(boolean skipping) {

        DataLog.logDebug("SmartAlbumSource dirty %s", version);

        // Post-increment returns the old value: version 1 returns 1 and leaves 2. The argument is
        // ignored.
        return version++;
    }

    /**
     * Stored in a group's tag so later thumbnail tasks reuse the computed cover. rects holds the
     * same list as cover.rects.
     */
    public static class CropInfo {
        public ArrayList<Rect> rects;

        public CoverPicker.CoverResult cover;
    }

    public static class ThumbnailTask extends BitmapTask {

        /**
         * 186 dp converted to pixels once, when the class is initialized.
         */
        private static final int THUMB_SIZE = DensityUtil.dpToPx(AlbumApplication.getInstance().getBaseContext(), 186.0F);

        public CoverPicker.CoverResult cropInfo;

        public ArrayList<Bitmap> cropBitmaps;

        private GroupingModels.PhotoGroup entry;

        protected ThumbnailTask(GroupingModels.PhotoGroup entry, int priority) {
            this.priority = priority;
            this.entry = entry;
        }

        protected void decodeCrops(String path, ArrayList<Rect> regions) {

            cropBitmaps = FaceRegionCropper.decodeRegions(path, regions);
        }

        /**
         * Returns without a bitmap when there is no cover id, no model, no region decoder or no
         * decoded region.
         */
        @Override
        protected void load() {

            Bitmap decodeBitmap;

            prepareCover();

            if (cropInfo == null || cropInfo.id == 0)
                return;

            LocalPhoto photo = LocalPhoto.fromId(cropInfo.id);

            MediaItem item = AlbumApplication.getInstance().queryModel(photo);

            if (item == null)
                return;

            BitmapRegionDecoder regionDecoder = (BitmapRegionDecoder)item.getDecoder().decode(null);

            if (regionDecoder == null)
                return;

            Rect crop = cropInfo.crop;
            int width = regionDecoder.getWidth();
            int height = regionDecoder.getHeight();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Target scale that puts the longest side at 800 pixels, for example 800/4000 = 0.2
            // for a 4000x3000 image. BitmapUtils turns it into inSampleSize.
            float sample = 800.0f / Math.max(width, height) ;

            options.inSampleSize = BitmapUtils.computeSampleSize(sample);

            // Without a face crop, the whole image is decoded.
            if (crop == null)
                crop = new Rect(0, 0, width, height);

            // The finally block recycles the decoder even if decodeRegion throws.
            try {
                decodeBitmap = regionDecoder.decodeRegion(crop, options);
            } finally {
                regionDecoder.recycle();
            }

            if (decodeBitmap != null) {

                Bitmap newBitmap = ImageDecoder.rotateBitmap(decodeBitmap, item.getRotation());

                // rotateBitmap can return the same instance, and that one must not be recycled.
                if (newBitmap != decodeBitmap) {
                    decodeBitmap.recycle();
                    decodeBitmap = newBitmap;
                }
            } else {
                return;
            }

            bitmap = decodeBitmap;

            if (cropInfo != null && cropInfo.rects != null) {

                // decode face region
                decodeCrops(item.getFilePath(), cropInfo.rects);
            }

            // The group reference is dropped only after a full load; early returns keep it.
            entry = null;
        }

        /**
         * Reads a cached cover from the group's tag under the group's own monitor, and computes
         * and stores one otherwise. The aspect passed is THUMB_SIZE divided by the screen width. A
         * null result from computeCover is not cached.
         */
        protected void prepareCover() {

            if (entry != null) {

                synchronized (entry) {

                    CropInfo cropInfo = (CropInfo)entry.tag;

                    if (cropInfo != null) {
                        this.cropInfo = cropInfo.cover;
                    }
                }
            }

            if (cropInfo == null) {

                CoverPicker picker = new CoverPicker();
                float scale = (float)THUMB_SIZE / AlbumApplication.getInstance().getScreenWidth();

                cropInfo = picker.computeCover(entry.photoIds.ids, scale);

                // cache
                if (cropInfo != null && entry != null) {

                    CropInfo cropItem = new CropInfo();

                    cropItem.rects = cropInfo.rects;
                    cropItem.cover = cropInfo;

                    synchronized (entry) {
                        entry.tag = cropItem;
                    }
                }
            }
        }
    }

    /**
     * Starts itself from the constructor. It captures the table present at construction, so a
     * later reset does not redirect it. With no table loaded, only the exclude list is appended,
     * using the id list's toString form.
     */
    class DeleteThread extends Thread {

        private GroupingModels.PhotoGroup entry;

        private SmartGroupTable store;

        DeleteThread(GroupingModels.PhotoGroup entry) {
            this.entry = entry;
            store = SmartAlbumSource.this.store;

            start();
        }

        @Override
        public void run() {

            if (entry != null) {
                if (store != null)
                    store.deleteByName(entry);
                GroupingHelper.appendExcludeList(entry.photoIds.ids.toString());
            }
        }
    }

    /**
     * Case-insensitive name match that returns the first match in list order, or null before the
     * first load.
     */
    public GroupingModels.PhotoGroup findEntry(String name) {

        synchronized (this) {

            if (items == null)
                return  null;

            for (DataInfo<GroupingModels.PhotoGroup> item : items) {

                GroupingModels.PhotoGroup group = item.getData();

                if (group != null && group.name.equalsIgnoreCase(name)) {
                    return group;
                }
            }

            return null;
        }
    }

    /**
     * Returns a new list holding the shared DataInfo objects, clipped at the end. With 10 items,
     * index 8 and count 5 yield items 8 and 9. Returns null when not loaded or when index is past
     * the end.
     */
    @Override
    public synchronized ArrayList<DataInfo<GroupingModels.PhotoGroup>> getItems(int index, int count) {

        if (items != null && index < items.size()) {

            ArrayList<DataInfo<GroupingModels.PhotoGroup>> list = new ArrayList<DataInfo<GroupingModels.PhotoGroup>>();

            int limit = Math.min(index + count, items.size());

            for (int i = index; i < limit; ++i) {

                list.add(items.get(i));
            }

            return list;
        }

        return null;
    }

    /**
     * Searches from the end and removes only the last group with a matching name. The list and
     * listeners change at once, while the table deletion happens later on its own thread.
     */
    public void removeEntry(Context context, String name) {

        GroupingModels.PhotoGroup entry = null;

        synchronized (this) {

            if (items == null)
                return;

            for (int i = items.size() - 1; i >= 0; i--) {

                DataInfo<GroupingModels.PhotoGroup> item = items.get(i);

                GroupingModels.PhotoGroup group = item.getData();

                if (group != null && group.name.equalsIgnoreCase(name)) {

                    entry = group;
                    items.remove(i);
                    ignoreDirty = true;

                    break;
                }
            }

            if (entry == null)
                return;

        }

        new DeleteThread(entry);

        getFocusIndex(true);

        notifyListeners(-1, -1);
    }

    /**
     * Drops the cached table and reloads the manager's preferences. It marks the source dirty so
     * the next getVersion reloads through a fresh table.
     */
    public void reset() {

        store = null;

        AlbumApplication.getInstance().getApplicationContext();

        SmartGroupManager.getInstance().loadPreferences();

        dirty = true;
    }

    @Override
    public synchronized int getSize() {

        // Zero before the first load.
        return items != null ? items.size() : 0;
    }

}
