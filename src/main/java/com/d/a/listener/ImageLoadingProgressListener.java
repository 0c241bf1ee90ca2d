/*
 * Callback reporting a load's progress as current out of total for one image and its view.
 */
package com.d.a.listener;

import android.view.View;

public interface ImageLoadingProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);

}
