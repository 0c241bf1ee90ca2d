package com.zenvaren.albumapp.local.ui;

/**
 * Posted by a timeline on the frame where its scrolling has stopped.
 */
class ScrollIdleTask implements Runnable {

    final GLContentPane view;
    final PhotoOperations operations;

    ScrollIdleTask(GLContentPane view, PhotoOperations operations) {
        this.view = view;
        this.operations = operations;
    }

    @Override
    public void run() {
        operations.onScrollIdle();
    }
}
