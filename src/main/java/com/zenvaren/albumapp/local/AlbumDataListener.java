/*
 * Reacts to a data change by looking up the local album's set at the path getSetPath(5) returns
 * and, when it is a cluster set with a base set, asking LocalPhotoFragment to show that base set
 * by path and name.
 */
package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.local.data.AlbumDataManager;
import com.zenvaren.albumapp.local.data.ClusterMediaSet;
import com.zenvaren.albumapp.local.data.DataChangeListener;
import com.zenvaren.albumapp.local.data.MediaSet;

class AlbumDataListener implements DataChangeListener {

    final LocalPhotoFragment owner;

    AlbumDataListener(LocalPhotoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged() {
        AlbumDataManager manager = AlbumApplication.getInstance().getLocalAlbum();
        MediaSet rootSet = manager.findMediaSet(
                manager.getSetPath(5));
        if (rootSet instanceof ClusterMediaSet) {
            ClusterMediaSet cluster = (ClusterMediaSet) rootSet;
            MediaSet baseSet = cluster.getBaseSet();
            if (baseSet != null) {
                owner.showAlbum(baseSet.getPath().toString(), baseSet.getName());
            }
        }
        // Runs whether or not an album was shown, so the owner's listener is detached after its
        // first callback.
        rootSet.removeListener(owner.dataListener);
    }
}
