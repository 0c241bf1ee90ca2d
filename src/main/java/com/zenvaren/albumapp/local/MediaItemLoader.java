package com.zenvaren.albumapp.local;

import android.app.Activity;

import com.zenvaren.albumapp.local.data.DataChangeListener;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.GLRootView;

import java.util.ArrayList;

/**
 * The photos of one set as a grid shows them, read anew on resume and whenever the set changes;
 * the callback hears when a load starts and ends, the GL view is asked to draw again.
 */
public class MediaItemLoader {

    private final GLRootView root;
    private MediaSet mediaSet;
    private SelectionCallback callback;
    private ArrayList<MediaItem2> items = new ArrayList<MediaItem2>();
    private boolean resumed;
    private final DataChangeListener setListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            reload();
        }
    };

    public MediaItemLoader(Activity activity, GLRootView root, MediaSet mediaSet) {
        this.root = root;
        this.mediaSet = mediaSet;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setMediaSet(MediaSet set) {
        if (resumed && mediaSet != null) {
            mediaSet.removeListener(setListener);
        }
        mediaSet = set;
        if (resumed) {
            set.addListener(setListener);
            reload();
        }
    }

    public void resume() {
        resumed = true;
        mediaSet.addListener(setListener);
        reload();
    }

    public void pause() {
        resumed = false;
        mediaSet.removeListener(setListener);
    }

    private void reload() {
        if (callback != null) {
            callback.onSelectionCleared();
        }
        ArrayList<MediaItem2> loaded = mediaSet.getRange(0, mediaSet.getMediaCount());
        root.lock();
        try {
            items = loaded;
        } finally {
            root.unlock();
        }
        root.requestRender();
        if (callback != null) {
            callback.onSelectionChanged(false);
        }
    }

    public int size() {
        return items.size();
    }

    /**
     * The photo at index; an index outside the list throws IndexOutOfBoundsException.
     */
    public MediaItem2 get(int index) {
        return items.get(index);
    }
}
