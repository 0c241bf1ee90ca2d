/*
 * Routes grouping progress from SmartGroupManager to the fragment it was built with. The event,
 * progress and id values choose whether it updates the prompt text, reloads, or rebinds the list
 * adapter. The fragment registers one instance in registerConnectionListener.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.assistant.AssistantConnection;
import com.zenvaren.albumapp.assistant.LocationCache;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.cache2.DataLog;

class ConnectionListener implements AssistantConnection.ResultListener {
    final SmartGroupListFragment owner;

    ConnectionListener(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int event, int progress, int id, String msg) {
        // Every result is logged before dispatch, including those no branch handles specially.
        DataLog.logDebug("AssistantConnection %s %s %s %s", event, progress, id, msg);
        // For event 3 the prompt shows only when the last-shown version differs from the backup
        // version; equal versions hide it.
        if (event == 3) {
            if (SmartGroupManager.getInstance().getLastShowVersion() == SmartGroupManager.getInstance().loadBackupVersion()) {
                this.owner.setPromptVisible(false);
            } else {
                this.owner.setPromptVisible(true);
                int groupCount = SmartGroupManager.getInstance().getBackupGroupCount();

                // A count of zero or less gives the completion message without a number.
                if (groupCount > 0) {
                    this.owner.showPromptText("照片自动分组已完成，共生成了" + groupCount + "组方案");
                } else {
                    this.owner.showPromptText("照片自动分组已完成.");
                }

            }
        } else if (event == 12 && progress == 3 && id == 0) {
            this.owner.needsRefresh = true;
            this.owner.updatePromptVisibility();
            // While the page is shown and the loading panel is hidden, only the text changes and
            // the user reloads from the prompt bar; otherwise reloadIfChanged runs at once, and
            // needsRefresh set above makes it reload.
            if (this.owner.shown && this.owner.loadingView.getState() == SmartGroupListFragment.LoadingHolder.STATE_HIDE) {
                this.owner.showPromptText(msg);
            } else {
                this.owner.reloadIfChanged();
            }
        } else if(event == 14 && progress == 3 && id == 0){
            // The location cache is reloaded from the database before the adapter is rebound to
            // the same source.
            LocationCache.getInstance().loadFromDatabase();
            this.owner.groupAdapter.bindSource(this.owner.dataSource);
        }else if (event == 13 && progress == 3 && id == 0) {
            this.owner.groupAdapter.bindSource(this.owner.dataSource);
        } else {
            // Any other combination rechecks the dot from the versions and passes msg through as
            // prompt text.
            this.owner.updatePromptVisibility();
            this.owner.showPromptText(msg);
        }

    }


}
