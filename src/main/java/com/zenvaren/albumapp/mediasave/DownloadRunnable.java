/*
 * Runs PhotoOperator.downloadToFile for one photo on whatever thread executes it, with result
 * broadcasts on; the returned boolean is dropped.
 */
package com.zenvaren.albumapp.mediasave;

import com.zenvaren.albumapp.model.Photo;

class DownloadRunnable implements Runnable {

    final Photo photo;
    final PhotoOperator owner;

    DownloadRunnable(PhotoOperator photoOperator,Photo photo){
        this.owner = photoOperator;
        this.photo = photo;
    }

    @Override
    public void run() {
        this.owner.downloadToFile(this.photo,true);
    }
}
