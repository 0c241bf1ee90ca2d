/*
 * Turns global message 2100 into a detect run, but only when the message's album path equals the
 * detector's current mAlbumPath.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.GlobalMessageManager;

class DetectEventListener extends GlobalMessageManager.Listener {
    DetectEventListener(AlbumDetector detector) {
        this.detector = detector;
    }

    final AlbumDetector detector;

    @Override
    public void onMessage(int msg, int arg1, String albumPath) {
        if (msg == 2100 && detector.mAlbumPath.equals(albumPath)) {
            detector.notifyDetected(albumPath);
        }
    }
}
