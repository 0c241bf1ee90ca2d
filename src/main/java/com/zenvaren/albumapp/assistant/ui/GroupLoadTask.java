/*
 * Counts the fragment's groups on a background thread, then updates the title, prompt bar and list
 * on the UI thread. startLoading sets loading before running it, and onLoaded clears that flag
 * before refreshGroupList, so later reloadIfChanged calls may start a new load.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.os.AsyncTask;

import com.zenvaren.albumapp.assistant.SmartGroupManager;

class GroupLoadTask extends AsyncTask<Void, Void, Integer> {
    final SmartGroupListFragment owner;

    GroupLoadTask(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    protected Integer loadGroups(Void... params) {
        int count = 0;
        if (this.owner.dataSource != null) {
            this.owner.dataSource.getVersion();
            count = this.owner.dataSource.getSize();
        }
        return count;
    }

    protected void onLoaded(Integer count) {
        // markShown runs before the prompt checks that compare the last-shown version.
        SmartGroupManager.getInstance().markShown();
        this.owner.updateTitleCount(count);
        this.owner.updatePromptVisibility();
        this.owner.refreshPromptBar();
        this.owner.loading = false;
        this.owner.refreshGroupList();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadGroups(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoaded(result);
    }

}
