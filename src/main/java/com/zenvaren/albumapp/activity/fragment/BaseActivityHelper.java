/*
 * Base for helpers that are tied to an Activity and, optionally, to a LocalPhotoFragment host. It
 * keeps an active flag that subclasses set and callers clear. It can also swap the host's GL
 * content pane. The lifecycle and back hooks are empty defaults for subclasses to override.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.zenvaren.albumapp.local.LocalPhotoFragment;
import com.zenvaren.albumapp.local.ui.GLContentPane;

public class BaseActivityHelper {

    protected Activity activity;
    protected boolean active;
    public LocalPhotoFragment host;

    public BaseActivityHelper(final Activity activity) {
        super();
        this.active = false;
        this.activity = activity;
    }

    public BaseActivityHelper(final Activity activity, final LocalPhotoFragment host) {
        super();
        this.active = false;
        this.activity = activity;
        this.host = host;
    }

    public void onCreateWithState(Bundle savedInstanceState, Bundle persistentState) {
    }

    protected void setContentPane(final GLContentPane pane) {
        // When no host was given, instanceof is false, so the call does nothing.
        if (this.host instanceof LocalPhotoFragment) {
            this.host.getGLRootView().setContentPane(pane);
        }
    }


    protected void setActive() {
        this.active = true;
    }

    /**
     * Back presses are not intercepted unless a subclass returns true.
     */
    protected boolean isBackInterceptEnabled() {
        return false;
    }


    public LocalPhotoFragment getHost() {
        return this.host;
    }

    public void release() {
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void clearActive() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

}
