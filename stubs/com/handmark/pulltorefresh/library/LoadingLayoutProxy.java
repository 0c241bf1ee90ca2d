/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry
 * serves, written from the app's calls.
 */
package com.handmark.pulltorefresh.library;

import java.util.HashSet;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Hands each label to all the loading layouts that getLoadingLayoutProxy chose.
 */
public class LoadingLayoutProxy implements ILoadingLayout {

    private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

    void addLayout(LoadingLayout layout) {
        if (layout != null) {
            layouts.add(layout);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(releaseLabel);
        }
    }
}
