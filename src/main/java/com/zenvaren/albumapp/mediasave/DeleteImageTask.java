/*
 * Deletes a video in two phases. The worker thread asks the server to delete the resource and
 * records the outcome. Back on the main thread, a successful delete is removed from the local
 * store, and the result is reported to PhotoOperator.
 */
package com.zenvaren.albumapp.mediasave;

import android.os.AsyncTask;

import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.Photo;

class DeleteImageTask extends AsyncTask<Photo,Void,Photo> {

    final PhotoOperator owner;
    /**
     * Written in doInBackground and read in onPostExecute, carrying the server result between the
     * two threads.
     */
    private boolean deleted = false;

    DeleteImageTask(PhotoOperator owner){
        this.owner = owner;
    }

    protected Photo doDelete(Photo... params) {
        // Only the first photo is used.
        deleted = UserCenterHelper.defaultRequest().deleteResource(params[0]);
        return params[0];
    }

    protected void onDeleteResult(Photo photo) {
        // The local store is changed only after the server delete succeeded, and success is
        // reported whatever removeFromStore returns.
        if(deleted){
            owner.removeFromStore(photo);
            this.owner.notifyDeleteResult(true);
        }else this.owner.notifyDeleteResult(false);
    }

    @Override
    protected Photo doInBackground(Photo... params) {
        return doDelete(params);
    }

    @Override
    protected void onPostExecute(Photo photo) {
        onDeleteResult(photo);
    }
}
