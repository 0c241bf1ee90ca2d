/*
 * Handles the buttons of PhotoOperator's delete-confirmation dialog, reading and clearing the
 * operator's shared photo, callback and activity fields.
 */
package com.zenvaren.albumapp.mediasave;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PhotoOperator owner;

    DeleteConfirmListener(PhotoOperator photoOperator){
        owner = photoOperator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On confirm, onSuccess fires before an
        // async video delete finishes. Either way the callback is cleared, so it fires once.
        if(which == DialogInterface.BUTTON_POSITIVE){
            owner.deletePhoto(owner.photo);
            if(owner.callback!=null){
                owner.callback.onSuccess(owner.photo);
            }
            owner.callback = null;
            // The current activity's full class name is compared ignoring case; only
            // PhotoCommentActivity is finished after the delete.
            if(owner.activity.getClass().getName().equalsIgnoreCase("com.zenvaren.albumapp.activity.PhotoCommentActivity")){
                owner.activity.finish();
            }
        }else if(which == DialogInterface.BUTTON_NEGATIVE){
            if(this.owner.callback != null) {
                this.owner.callback.onFailure(this.owner.photo);
            }

            this.owner.callback = null;
        }
    }
}
