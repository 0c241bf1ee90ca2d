/*
 * Sorts the face lookups that CoverPicker ranks before choosing a cover.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.db.FacePositionDao;

import java.util.Comparator;

/**
 * Orders faces by rect count, highest first.
 */

final class ScoreComparator implements Comparator<FacePositionDao.FaceInfo>
{

    @Override
    public int compare(FacePositionDao.FaceInfo x, FacePositionDao.FaceInfo y) {
        // Equal counts return 0, so a stable sort keeps their input order.
        return x.rectCount() > y.rectCount() ? -1 : x.rectCount() == y.rectCount() ? 0 : 1;
    }
}
