/*
 * Fallback timer for ZoomTransitionController. Message 1000 runs and clears the pending onShown
 * callback, and message 1001 runs and clears onHidden. Clearing each callback after running it
 * means it fires at most once, even if ZoomCallbackAdapter reaches it as well.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.os.Handler;
import android.os.Message;

class DelayedHandler extends Handler {

    final ZoomTransitionController controller;

    DelayedHandler(ZoomTransitionController controller){
        this.controller=controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            if (this.controller.onShown != null) {
                this.controller.onShown.run();
                this.controller.onShown = null;
            }
        } else if (msg.what == 1001 && this.controller.onHidden != null) {
            this.controller.onHidden.run();
            this.controller.onHidden = null;
        }
    }

}
