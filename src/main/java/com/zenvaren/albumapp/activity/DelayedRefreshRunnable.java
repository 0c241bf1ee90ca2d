/*
 * Posted by PhotoCommentHandler2 300 ms after loadComments(); hides the workspace unless the
 * activity was marked destroyed in the meantime.
 */
package com.zenvaren.albumapp.activity;

final class DelayedRefreshRunnable implements Runnable {
    final PhotoCommentHandler2 handler;

    DelayedRefreshRunnable(PhotoCommentHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!this.handler.activity.isMarkedDestroyed()) {
            this.handler.activity.setWorkspaceVisible(false);
        }
    }
}
