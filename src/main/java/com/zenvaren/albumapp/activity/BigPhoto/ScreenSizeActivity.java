/*
 * Base activity that records the display's pixel width and height the first time a content view is
 * captured. Later calls keep the first view and sizes. onCreate adds nothing to the base class.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenvaren.albumapp.activity.BaseActivity;

public class ScreenSizeActivity extends BaseActivity {
    private View contentView;
    private int screenHeight = 0;
    private int screenWidth = 0;

    protected void captureContentView(View view) {
        // Only the first non-null view is stored. Later views are ignored, and the sizes are not
        // read again after a configuration change.
        if (this.contentView == null) {
            this.contentView = view;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
