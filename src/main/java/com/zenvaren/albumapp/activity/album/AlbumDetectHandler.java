/*
 * Runs the face-cover step of AlbumDetector as an AddressTask callback. processQueue reads the
 * stored face records for detector.mAlbumPath and picks the record with the most face rectangles.
 * If that record has at least two, it crops those regions into detector.covers. onResult later
 * reads covers from the same detector and passes them to its ResultCallback, but only while the
 * owning activity is still alive.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.db.FacePositionDao;
import com.zenvaren.albumapp.config.AddressTask;

import java.util.ArrayList;
import java.util.Iterator;

class AlbumDetectHandler implements AddressTask.TaskCallback {
    AlbumDetectHandler(AlbumDetector detector) {
        this.detector = detector;
    }

    final AlbumDetector detector;

    @Override
    public int processQueue(Context context) {
        int weigth = 0;
        // Covers are cleared first, so a run that finds fewer than two faces leaves null behind
        // and onResult sends nothing.
        detector.covers = null;
        ArrayList<FacePositionDao.FaceInfo> faces = new FacePositionDao(AlbumApplication.getInstance().getApplicationContext(), false, detector.mAlbumPath).listAll();
        if (faces != null && faces.size() != 0) {
            Iterator<FacePositionDao.FaceInfo> iterator = faces.iterator();
            FacePositionDao.FaceInfo faceInfo = null;
            while (iterator.hasNext()) {
                FacePositionDao.FaceInfo faceinfo = iterator.next();
                if (faceinfo != null) {
                    // The comparison is strictly greater, so on a tie the earlier record wins;
                    // counts 1, 3, 3 pick the first record with 3.
                    if (faceinfo.rectCount() > weigth) {
                        weigth = faceinfo.rectCount();
                        faceInfo = faceinfo;
                    }
                }
            }
            // Bitmaps load only for two or more faces; otherwise covers stays cleared.
            if (weigth >= 2 && faceInfo != null) {
                detector.covers = detector.loadBitmaps(faceInfo);
            }
            // The return value is 1 whenever any record was read, however many faces it had, and 0
            // when the list was null or empty.
            weigth = 1;
        }
        return weigth;
    }

    @Override
    public void onProgress(int result, Context context) {
    }

    @Override
    public void onResult(int result, Context context) {
        // Covers that are null or empty are never forwarded, and detector.mCallback is read again
        // after the activity checks.
        if (detector.mCallback != null && detector.covers != null && !detector.covers.isEmpty()) {
            BaseActivity activity = detector.activityRef.get();
            if (activity != null) {
                if (!activity.isMarkedDestroyed()) {
                    AlbumDetector.ResultCallback callback = detector.mCallback;
                    if (callback != null) {
                        callback.onBitmapsLoaded(detector.covers);
                    }
                }
            }
        }
    }
}
