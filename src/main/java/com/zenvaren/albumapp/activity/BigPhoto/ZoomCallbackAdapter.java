/*
 * Zoom animation listener. When the animation ends it cancels the pending 1000 fallback message
 * and runs onShown once, clearing it so DelayedHandler cannot run it again; onStart does nothing.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.extendui.AnimZoomImageView;

class ZoomCallbackAdapter implements AnimZoomImageView.AnimationListener {

    final ZoomTransitionController controller;

    ZoomCallbackAdapter(ZoomTransitionController controller){
        this.controller=controller;
    }

    @Override
    public void onEnd() {
        if(this.controller.handler != null){
            this.controller.handler.removeMessages(1000);
        }
        if(this.controller.onShown != null){
            this.controller.onShown.run();
            this.controller.onShown = null;
        }
    }

    @Override
    public void onStart() {

    }

}
