/*
 * Runs on the handler's thread to apply each page result from the load thread: it appends the
 * photos, resets the adapter and updates the title count, then ends the list's refresh.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvaren.albumapp.R;

import java.util.ArrayList;

// Handler处理远程数据回调
class ListUpdateHandler extends Handler {
    final ReleaseWindow window;

    ListUpdateHandler(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                window.loadingView.fadeOut();

                // A null obj marks a failed request or a missing service; the list is left as it
                // is, but the refresh still ends below.
                if (msg.obj != null) {
                    ArrayList<com.zenvaren.albumapp.model.Photo> list = (ArrayList<com.zenvaren.albumapp.model.Photo>) msg.obj;
                    window.photos.addAll(list);
                    window.adapter.setItems(window.photos);

                    Resources res = window.activity.getResources();
                    String text = String.format(res.getString(R.string.release_window_title), window.photos.size());
                    window.titleTextView.setText(text);

                    if (window.photos.size() != 0) {
                        window.emptyContent.setVisibility(View.GONE);
                    }
                }
                // 结束下拉刷新或上拉加载
                window.listView.finishRefresh();
                // Clearing loadThread lets startLoading and LastItemListener begin the next page.
                window.loadThread = null;
                break;
        }
    }

}
