package com.ixdetec.bqmmsdk.ui.keyboard;

/** State of the default package's page: not loaded, loaded, or failed to load. */
public enum PackageLoadState {
    init, inited, initFailed
}
