/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry
 * serves, written from the app's calls.
 */
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Implemented by a refreshable AdapterView: setEmptyView goes to the outer pull-to-refresh view,
 * setEmptyViewInternal sets the empty view on the AdapterView itself.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
