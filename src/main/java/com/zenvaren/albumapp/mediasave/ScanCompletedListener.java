/*
 * Receives media-scanner completion for saved photos; its body is empty, so completion triggers
 * nothing.
 */
package com.zenvaren.albumapp.mediasave;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final PhotoOperator owner;
    ScanCompletedListener(PhotoOperator photoOperator){
        owner = photoOperator;
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
