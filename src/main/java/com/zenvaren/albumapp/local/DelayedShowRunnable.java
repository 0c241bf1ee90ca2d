/*
 * Opens the details popup of the page that owns the posting InfoClickListener.
 */
package com.zenvaren.albumapp.local;

class DelayedShowRunnable implements Runnable {

    final InfoClickListener owner;

    DelayedShowRunnable(InfoClickListener instance) {
        owner = instance;
    }

    @Override
    public void run() {
        owner.owner.showDetails();
    }
}
