/*
 * Supplies one photo group's ids to the image cache base class and drops ids whose files no longer
 * exist. getVersion rebuilds the list when it is empty or marked dirty, walking ids in reverse and
 * inserting each with position -1. For groups of up to 100 ids each file is checked, and missing
 * ids are removed from the group before it is updated or deleted in the SmartGroupTable. setItems
 * replaces and persists the ids, and getFocusIndex marks the list dirty for the next getVersion. A
 * handler, when given, receives message 1 with the remaining count after each rebuild.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.Context;
import android.os.Handler;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.assistant.SmartGroupTable;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.image.cache.LocalImageSource;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class ExistingFileSource extends LocalImageSource {

    /**
     * Starts true so the first getVersion builds the list.
     */
    private boolean dirty = true;
    private GroupingModels.PhotoGroup entry;
    private Handler handler;

    public ExistingFileSource(GroupingModels.PhotoGroup entry, Handler handler)  {

        this.entry = entry;
        this.handler = handler;

    }


    /**
     * True only when the model resolves and its file exists. Any exception counts as missing.
     */
    private boolean isExistingPhoto(int photoId){


        boolean valid = false;

        try {
            LocalPhoto photo = LocalPhoto.fromId(photoId);
            MediaItem item = AlbumApplication.getInstance().queryModel(photo);

            if (item != null) {

                File outputFile = new File(item.getFilePath());

                if (outputFile.exists()) {
                    valid = true;
                }
            }
        } catch (Exception e) {}

        return  valid;
    }

    private SmartGroupTable getStore() {

        Context context = AlbumApplication.getInstance().getApplicationContext();
        SmartGroupManager manager = SmartGroupManager.getInstance();

        return manager.getSmartGroupTable(context);
    }


    @Override
    public synchronized int getVersion() {

        if (getSize() == 0 || dirty) {

            clear();

            // Larger groups are inserted unchecked, skipping a model query and file test per id.
            boolean fullVerify = entry.photoIds.ids.size() <= 100;
            boolean removal = false;
            int photoId;

            // Walking backwards lets remove(i) run without shifting ids not yet visited.
            for (int i = entry.photoIds.ids.size() - 1; i >= 0; i--) {

                photoId = entry.photoIds.ids.get(i);

                if (!fullVerify) {
                    insert(-1, photoId);
                } else {

                    if (isExistingPhoto(photoId)) {
                        insert(-1, photoId);
                    } else {
                        entry.photoIds.ids.remove(i);
                        removal = true;
                    }
                }
            }

            if (removal) {

                SmartGroupTable store = getStore();

                // A group left with no ids is deleted rather than updated.
                if (entry.photoIds.ids.size() == 0)
                    store.deleteByName(entry);
                else
                    store.update(entry);
            }

            // arg1 carries the id count after any removals.
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(1, entry.photoIds.ids.size(), 0));
        }

        return super.getVersion();
    }

    @Override
    public int getFocusIndex(boolean skipping) {

        // Marks the list for a rebuild on every call and always passes true to the base class,
        // whatever the argument.
        dirty = true;

        return  super.getFocusIndex(true);
    }

    @Override
    public synchronized ArrayList<DataInfo<Integer>> getItems(int index, int count) {

        return  super.getItems(index, count);
    }

    public synchronized boolean setItems(int []newItems) {

        if (newItems == null)
            return false;

        // Runs even when nothing changed, so the next getVersion sees size zero and rebuilds.
        clear();

        boolean changed = false;

        // Order counts, so [3,5] against stored [5,3] is reported as a change.
        if (newItems.length != entry.photoIds.ids.size()) {
            changed = true;
        } else {

            for (int i = 0; i < newItems.length; i++) {

                if (newItems[i] != entry.photoIds.ids.get(i)) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {

            entry.photoIds.ids.clear();

            for (int i = 0; i < newItems.length; i++) {

                int photoId = newItems[i];

                // Ids whose files are missing are dropped, so the stored count can end up below
                // newItems.length.
                if (isExistingPhoto(photoId)) {
                    entry.photoIds.ids.add(photoId);
                }
            }

            SmartGroupTable store = getStore();

            if (entry.getPhotoCount() > 0)
                store.update(entry);
            else
                store.deleteByName(entry);

            // Marks the list dirty before listeners are told to refresh.
            getFocusIndex(true);
            notifyListeners(-1, -1);
        }

        return changed;
    }

    @Override
    public synchronized int getSize() {
        return  super.getSize();
    }
}
