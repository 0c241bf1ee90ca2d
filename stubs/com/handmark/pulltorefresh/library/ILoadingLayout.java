/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry
 * serves, written from the app's calls.
 */
package com.handmark.pulltorefresh.library;

/**
 * The labels that a pull-to-refresh header or footer shows in its states.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
