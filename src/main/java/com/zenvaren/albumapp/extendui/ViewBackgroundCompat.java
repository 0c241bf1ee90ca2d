/*
 * Sets a view's background with View.setBackground on API 16 and later and with
 * setBackgroundDrawable below that.
 */
package com.zenvaren.albumapp.extendui;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgroundCompat {
    public static void setViewBackground(View view,Drawable drawable){
        if (Build.VERSION.SDK_INT >= 16) {
            Api16Impl.setBackground(view,drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(16)
    static class Api16Impl {
        public static void setBackground(final View view,
                                         final Drawable drawable) {
            view.setBackground(drawable);
        }
    }
}
