/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry
 * serves, written from the app's calls.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The header or footer that a pull reveals: a label for the pull, release and refreshing states
 * and a spinner while refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final TextView label;
    private final ProgressBar progress;
    private CharSequence pullLabel = "\u4e0b\u62c9\u5237\u65b0";
    private CharSequence releaseLabel = "\u91ca\u653e\u7acb\u5373\u5237\u65b0";
    private CharSequence refreshingLabel = "\u6b63\u5728\u5237\u65b0...";

    /**
     * Takes only a Context and is concrete. The library's loading layout is abstract, also takes
     * the mode, orientation and styled attributes, and shows an image and sub-header beside the
     * label, which this stub replaces with a plain spinner.
     */
    public LoadingLayout(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        row.addView(progress, new LinearLayout.LayoutParams(size, size));
        label = new TextView(context);
        label.setPadding(size / 2, 0, 0, 0);
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reset();
    }

    public final CharSequence getLabel() {
        return label.getText();
    }

    public final void pullToRefresh() {
        label.setText(pullLabel);
    }

    public final void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public final void refreshing() {
        label.setText(refreshingLabel);
        progress.setVisibility(VISIBLE);
    }

    public final void reset() {
        label.setText(pullLabel);
        progress.setVisibility(GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        if (progress.getVisibility() != VISIBLE) {
            label.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (progress.getVisibility() == VISIBLE) {
            label.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
