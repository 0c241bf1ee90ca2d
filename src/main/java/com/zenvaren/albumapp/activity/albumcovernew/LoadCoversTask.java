/*
 * Loads one page of covers off the main thread and merges it into the adapter on the main thread.
 * The background step asks the API for pageSize items using the adapter's cursor and marks the
 * adapter as exhausted on a short page. The main-thread step replaces matching items by uid,
 * caches the list, refreshes the grid, clears dataLoading and fades the loading overlay.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.os.AsyncTask;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class LoadCoversTask extends AsyncTask<Void, Void, ArrayList<Photo>> {
    final CoverGridAdapter adapter;

    LoadCoversTask(CoverGridAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns null when no API client can be created or the request throws; in both cases
     * isNoMoreData is left as is.
     */
    protected ArrayList<Photo> loadCovers(Void... params) {
        ArrayList<Photo> arr = null;
        AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
        if (api == null) {
            return null;
        }
        try {
            arr = api.getResourceList(this.adapter.albumId, this.adapter.pageSize, this.adapter.cursor);
        } catch (Exception e) {
            return arr;
        }
        ArrayList<Photo> resArr = new ArrayList<>();
        // A short page means the server has nothing more to return
        if (arr == null || arr.size() < this.adapter.pageSize) {
            // Locked on the adapter, the same lock LoadMoreScrollListener takes when reading the
            // flag.
            synchronized (this.adapter) {
                this.adapter.isNoMoreData = true;
            }
        }
        return arr;
    }

    /**
     * For each new photo, the first existing entry with the same uid is removed and the new one is
     * appended, so refreshed items move to the end. For example, covers [A, B] plus result [B, C]
     * becomes [A, B, C] with the new B.
     */
    protected void onCoversLoaded(ArrayList<Photo> resArr) {
        int listLoaded = 0;
        if (resArr == null || resArr.size() <= 0) {
            listLoaded = 0;
        } else {
            for (int i = 0; i < resArr.size(); i++) {
                Photo cover = resArr.get(i);
                int j = 0;
                while (j < this.adapter.covers.size()) {
                    if (this.adapter.covers.get(j).uid.equals(cover.uid)) {
                        this.adapter.covers.remove(j);
                        break;
                    }
                    j++;
                }
                this.adapter.covers.add(cover);
            }
            listLoaded = 1;
        }
        // The cache entry stores the adapter's own covers list and cursor under uuid, together
        // with isNoMoreData.
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            PhotoCache.Entry folder = new PhotoCache.Entry();
            folder.selected = this.adapter.isNoMoreData;
            folder.name = this.adapter.cursor;
            folder.photos = this.adapter.covers;
            PhotoCache.getInstance().putFolder(this.adapter.uuid, folder);
        }
        if (listLoaded != 0) {
            this.adapter.notifyDataSetChanged();
        }
        // Reset on every completion, including empty or failed loads, so scrolling can request
        // again.
        this.adapter.dataLoading = false;
        CoverSelectActivity.loadingOverlay.fadeOut();
    }

    @Override
    protected ArrayList<Photo> doInBackground(Void... voids) {
        return loadCovers(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<Photo> resArr) {
        onCoversLoaded(resArr);
    }
}
