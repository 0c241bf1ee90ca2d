/*
 * Posted by refreshGroupList to run one more startLoading on the list view's thread.
 */
package com.zenvaren.albumapp.assistant.ui;

class ReloadRunnable implements Runnable {
    final SmartGroupListFragment owner;

    ReloadRunnable(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.startLoading();
    }
}
