/*
 * Map from index to load task that stamps each non-null task with the time it is put. clear()
 * stops every stored task, with reason 0 when all is true and 1 otherwise, then empties the map.
 */
package com.zenvaren.albumapp.cache2;

import java.util.HashMap;

public class TaskCache {

    protected HashMap<Integer, LoadTask> tasks = new HashMap<Integer, LoadTask>();

    public LoadTask get(int index) {
        return tasks.get(index);
    }

    public void put(int index, LoadTask task) {
        if (task != null) {
            task.timestamp = System.currentTimeMillis();
        }
        tasks.put(index, task);
    }

    public void clear(boolean all) {
        for (LoadTask task : tasks.values()) {
            if (task == null)
                continue;
            task.stop(all ? 0 : 1);
        }
        tasks.clear();
    }

}
