/*
 * Shows a loading view with a frame-animation spinner inside a given parent, and removes it again.
 * show inflates and adds the view only when none is showing. hide removes it and clears parent and
 * loadingView, which isShowing tests. fadeOut runs an alpha fade whose end posts a
 * LoadingHideRunnable, so the view is removed only after the fade finishes. setBackgroundColor,
 * matchSizeTo and setTextVisible act only while a view is showing.
 */
package com.zenvaren.albumapp.extendui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;

public class LoadingOverlay {

    private ViewGroup parent;
    private View loadingView;
    private TextView loadingText = null;
    private ImageView loadingImage = null;

    /**
     * Fade-out length in milliseconds, handed to the AnimationSet in fadeOut.
     */
    private int duration = 500; //淡出持续时间

    public void setBackgroundColor(int color) {
        if (loadingView != null) {
            loadingView.setBackgroundColor(color);
        }
    }

    public void show(Activity activity, ViewGroup group) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        show(inflater, group);
    }

    public void show(LayoutInflater inflater, ViewGroup group) {
        // A second show while one is up returns here, so the parent never gets two loading views.
        if (loadingView != null || parent != null) {
            return;
        }
        parent = group;
        // Inflated with attachToRoot false so the returned view is the layout's root, which is
        // then added to the parent by hand.
        loadingView = inflater.inflate(R.layout.layout_load_animation, parent, false);
        parent.addView(loadingView);
        loadingText = (TextView) loadingView.findViewById(R.id.loading_textView);
        loadingImage = (ImageView) loadingView.findViewById(R.id.imageView9);
        loadingImage.setBackgroundResource(R.drawable.anim_update);
        // The anim_update background is cast to AnimationDrawable and started so its frames play
        // while the view is shown; any other drawable type would throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();
    }

    public void matchSizeTo(View fromView) {
        if (loadingView == null || fromView == null) {
            return;
        }
        // Both views must have MarginLayoutParams or these casts throw ClassCastException;
        // margins, width and height are all copied from fromView.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fromView.getLayoutParams();
        ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        newParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        loadingView.requestLayout();
        loadingView.getLayoutParams().width = fromView.getLayoutParams().width;
        loadingView.getLayoutParams().height = fromView.getLayoutParams().height;
    }

    public void setTextVisible(boolean textVisible) {
        if (loadingText != null) {
            loadingText.setVisibility(textVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isShowing() {
        return (loadingView != null);
    }

    public void hide() {
        if (parent != null && loadingView != null) {
            parent.removeView(loadingView);
            parent = null;
            loadingView = null;
            loadingText = null;
        }
    }

    public void fadeOut() {
        synchronized (this) {
            // Checks the showing state under the same lock LoadingHideRunnable takes; when nothing
            // is showing, it logs and starts no fade.
            if (parent == null || loadingView == null) {
                LogUtil.verbose("LoadAnimation","mParent == null");
                return;
            }
        }

        // AnimationSet(true) makes the child fade use the set's AccelerateInterpolator, so opacity
        // goes from 1 to 0 slowly at first and faster near the end.
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
        as.addAnimation(fadeAnimation);

        as.setInterpolator(new AccelerateInterpolator());
        as.setDuration((long) (duration));
        as.setAnimationListener(new LoadingFadeListener(this));
        loadingView.startAnimation(as);
    }
}
