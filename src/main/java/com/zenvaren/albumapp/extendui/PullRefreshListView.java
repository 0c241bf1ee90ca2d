/*
 * ListView that shows a loading footer while more items load. beginLoadMore adds the footer, sets
 * loading and calls onRefresh; endLoadMore removes the footer and clears the flag. Only the
 * internal PullRefreshScrollListener is registered with the list, and any other scroll listener is
 * kept in userScrollListener. The top-refresh listener type has no methods and is only stored.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;

public class PullRefreshListView extends ListView {

    private View footerView;
    private OnRefreshFromTopListener refreshFromTopListener;
    private OnRefreshListener refreshListener;
    OnLastItemVisibleListener lastItemVisibleListener;
    AbsListView.OnScrollListener userScrollListener;
    /**
     * Guards beginLoadMore so repeated calls start one load until endLoadMore runs.
     */
    boolean loading = false;

    /**
     * Created with the instance, before the constructor body runs, so init can register it.
     */
    private final AbsListView.OnScrollListener internalScrollListener = new PullRefreshScrollListener(this);

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.setOnScrollListener(internalScrollListener);
        // Inflated with no parent; the same view is added and removed repeatedly.
        footerView = LayoutInflater.from(context).inflate(R.layout.loading_item_layout, null);
    }

    private void removeFooter() {
        this.removeFooterView(footerView);
    }

    private void addFooter() {
        // With no network the footer is not added, but beginLoadMore still sets loading and calls
        // onRefresh.
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            this.addFooterView(footerView);
        }
    }

    /**
     * Ignored while a load is running. loading is set before onRefresh runs, so a listener may
     * call endLoadMore from inside onRefresh.
     */
    public void beginLoadMore() {
        if (loading == false) {
            addFooter();

            loading = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void endLoadMore() {
        removeFooter();
        loading = false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adding then removing a footer around super.setAdapter makes the list wrap the adapter
        // for footers, which older ListView versions require before a later addFooterView. With no
        // network nothing is added.
        addFooter();
        super.setAdapter(adapter);
        removeFooter();
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setOnRefreshFromTopListener(OnRefreshFromTopListener listener) {
        refreshFromTopListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Other listeners are stored rather than registered, so they get callbacks only if the
        // internal listener passes them on.
        if (listener == internalScrollListener) {
            super.setOnScrollListener(listener);
        } else {
            userScrollListener = listener;
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnRefreshFromTopListener {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
