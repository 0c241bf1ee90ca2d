/*
 * Handles taps on the prompt bar. The bar hides when a refresh is pending or grouping has stopped,
 * then reloadIfChanged reloads only if needsRefresh is set or the versions differ.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

import com.zenvaren.albumapp.assistant.SmartGroupManager;

class PromptClickListener implements View.OnClickListener {
    final SmartGroupListFragment owner;

    PromptClickListener(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.needsRefresh || !SmartGroupManager.getInstance().isRunning()) {
            owner.setPromptVisible(false);
        }
        owner.reloadIfChanged();
    }
}
