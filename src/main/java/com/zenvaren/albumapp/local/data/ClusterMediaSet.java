package com.zenvaren.albumapp.local.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of a base set grouped by folder: one MediaSet per bucket, the folder with the
 * newest photo first. Its count is the base set's.
 */
public class ClusterMediaSet extends MediaSet {

    private final MediaSet baseSet;

    ClusterMediaSet(AlbumDataManager manager, String path, String name, MediaSet baseSet) {
        super(manager, path, name, baseSet.bucketId);
        this.baseSet = baseSet;
    }

    public MediaSet getBaseSet() {
        return baseSet;
    }

    public ArrayList<MediaSet> getSubSets() {
        Map<Integer, String> buckets = new LinkedHashMap<Integer, String>();
        for (LocalMediaItem item : baseSet.getItems()) {
            if (!buckets.containsKey(item.bucketId)) {
                buckets.put(item.bucketId, item.bucketName);
            }
        }
        ArrayList<MediaSet> sets = new ArrayList<MediaSet>();
        for (Map.Entry<Integer, String> bucket : buckets.entrySet()) {
            sets.add(manager.findMediaSet(AlbumDataManager.IMAGE_SET_PREFIX + bucket.getKey()));
        }
        return sets;
    }

    @Override
    List<LocalMediaItem> getItems() {
        return baseSet.getItems();
    }
}
