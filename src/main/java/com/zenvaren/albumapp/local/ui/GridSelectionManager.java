package com.zenvaren.albumapp.local.ui;

import android.content.Context;

import com.zenvaren.albumapp.local.data.ClusterMediaSet;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.data.MediaSet;

import java.util.HashSet;

/**
 * Which photos (or, over a set of folders, which folders) of a grid are selected, by key, and
 * whether the grid is in selection mode. The listener hears when the mode changes.
 */
public class GridSelectionManager {

    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;

    public interface SelectionChangeListener {
        void onSelectionModeChanged(int mode);

        /**
         * One key was selected or unselected.
         */
        void onMediaSetChanged(LocalPhoto key, boolean selected);
    }

    private final boolean isAlbumSet;
    private final HashSet<LocalPhoto> selected = new HashSet<LocalPhoto>();
    private SelectionChangeListener listener;
    private MediaSet source;
    private boolean inSelectionMode;

    public GridSelectionManager(Context context, boolean isAlbumSet) {
        this.isAlbumSet = isAlbumSet;
    }

    public void setSelectionListener(SelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setMediaSet(MediaSet set) {
        source = set;
    }

    public boolean inSelectionMode() {
        return inSelectionMode;
    }

    public void setSelectionMode(boolean enter) {
        if (enter && !inSelectionMode) {
            inSelectionMode = true;
            if (listener != null) {
                listener.onSelectionModeChanged(ENTER_SELECTION_MODE);
            }
        } else if (!enter && inSelectionMode) {
            leaveSelectionMode();
        }
    }

    public void leaveSelectionMode() {
        inSelectionMode = false;
        selected.clear();
        if (listener != null) {
            listener.onSelectionModeChanged(LEAVE_SELECTION_MODE);
        }
    }

    /**
     * Selects or unselects one key; selecting enters selection mode.
     */
    public void toggle(LocalPhoto key) {
        setSelected(key, !selected.contains(key));
    }

    public void setSelected(LocalPhoto key, boolean select) {
        boolean changed = select ? selected.add(key) : selected.remove(key);
        if (select) {
            setSelectionMode(true);
        }
        if (changed && listener != null) {
            listener.onMediaSetChanged(key, select);
        }
    }

    public boolean isSelected(LocalPhoto key) {
        return selected.contains(key);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Drops the keys that the source set no longer holds, as after photos were deleted.
     */
    public void resume() {
        if (source == null) {
            return;
        }
        HashSet<LocalPhoto> present = new HashSet<LocalPhoto>();
        if (isAlbumSet && source instanceof ClusterMediaSet) {
            for (MediaSet set : ((ClusterMediaSet) source).getSubSets()) {
                present.add(set.getPath());
            }
        } else {
            for (MediaItem2 item : source.getRange(0, source.getMediaCount())) {
                present.add(item.getPath());
            }
        }
        selected.retainAll(present);
    }
}
