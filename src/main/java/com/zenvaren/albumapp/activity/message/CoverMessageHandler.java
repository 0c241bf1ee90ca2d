/*
 * Applies results from background work to the cover message list on this handler's thread,
 * choosing by msg.what: 3 merges a refresh, 4 appends a loaded page, 5 finishes clear-all, 6
 * removes one album's entry, and 8 redraws after a no-disturb change. Each branch edits
 * activity.messages, then notifies the adapter and recounts, so the list view and the count stay
 * in step with the data.
 */
package com.zenvaren.albumapp.activity.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

class CoverMessageHandler extends Handler {

    final CoverMessageActivity activity;
    
    CoverMessageHandler(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        int i;
        switch (msg.what) {
            // Refresh result, where msg.obj is a possibly null list of newer items. Local
            // placeholder items (localFlag 1) are dropped, and so is any existing item whose id
            // equals one in the new list, so that item appears only once, at the top.
            case 3:
                LogUtil.verbose("Test", "UPDATE_MSG_COMPLETE");
                ArrayList newer = (ArrayList) msg.obj;
                i = 0;
                // The index advances only when nothing was removed, because a removal shifts the
                // next item into slot i. Example: with ids [a, b, c] and newer [b], b is removed
                // at i 1, and then c is tested at i 1.
                while (i < activity.messages.size()) {
                    AlbumItem item = (AlbumItem) activity.messages.get(i);
                    if (item.localFlag == 1) {
                        activity.messages.remove(i);
                    }
                    else {
                        boolean found = false;
                        if (newer != null) {
                            for (int j = 0; j < newer.size(); j++) {
                                if (((AlbumItem)newer.get(j)).id != null
                                        && item.id != null
                                        && item.id.compareTo(((AlbumItem)newer.get(j)).id) == 0) {
                                    found = true;
                                    activity.messages.remove(i);
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            i++;
                        }
                    }
                }
                // Unread counts on the kept older items are zeroed; the new items are inserted
                // after this loop, so they keep their counts.
                for (i = 0; i < activity.messages.size(); i++) {
                    if (((AlbumItem)activity.messages.get(i)).count > 0) {
                        ((AlbumItem)activity.messages.get(i)).count = 0;
                    }
                }
                if (newer != null) {
                    // Inserted at index 0 so that the newest entries lead the list.
                    activity.messages.addAll(0, newer);
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateMessageCount();
                activity.messageList.stopLoading();
                break;
                
            // Page load result: entries of result whose id already appears in the list are removed
            // from result, and the rest are appended at the end.
            case 4:
                LogUtil.verbose("Test", "MSG_LOAD_COMPLETE");
                ArrayList result = (ArrayList) msg.obj;
                if (result != null && result.size() != 0) {
                    i = 0;
                    // Uses the same remove-without-advance pattern as case 3, applied here to
                    // result, so duplicates are gone before addAll.
                    while (i < result.size()) {
                        int j = 0;
                        boolean updated = false;
                        while (j < activity.messages.size()) {
                            if (((AlbumItem)result.get(i)).id != null
                                    && ((AlbumItem)activity.messages.get(j)).id != null
                                    && ((AlbumItem)result.get(i)).id.compareTo(((AlbumItem)activity.messages.get(j)).id) == 0) {
                                updated = true;
                                result.remove(i);
                                break;
                            }
                            j++;
                        }
                        if (!updated) {
                            i++;
                        }
                    }
                    activity.messages.addAll(result);
                    activity.adapter.notifyDataSetChanged();
                    activity.updateMessageCount();
                }
                else if (AlbumApplication.getInstance().isNetworkAvailable()) {
                    activity.noMsgImage.setImageResource(R.drawable.no_msg_ico_1);
                    activity.noMsgTitle.setText("暂无新消息~");
                    activity.refreshButton.setVisibility(View.INVISIBLE);
                }
                
                // These steps run for every outcome of case 4, including an empty page, and they
                // clear the activity's loadTask reference.
                activity.messageList.stopLoading();
                activity.listFrameHelper.hideLoading();
                activity.loadTask = null;
                break;
                
            // Clear-all result from ClearMessagesTask. An arg1 of 1 empties the list, sets
            // noMoreData, and clears the shared CoverMsgCache; any other value shows a failure
            // toast.
            case 5:
                LogUtil.verbose("Test", "MSG_CLEAR_MSG_COMPLETE");
                if (msg.arg1 == 1) {
                    activity.messages.clear();
                    activity.adapter.notifyDataSetChanged();
                    activity.noMoreData = true;
                    activity.updateMessageCount();
                    CoverMsgCache.getInstance().clearAll();
                    if (AlbumApplication.getInstance().isNetworkAvailable()) {
                        activity.noMsgImage.setImageResource(R.drawable.no_msg_ico_1);
                        activity.noMsgTitle.setText("暂无新消息~");
                        activity.refreshButton.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    AppUtil.showToast(activity, AppUtil.getString(R.string.clean_msg_faild), Toast.LENGTH_LONG);
                }
                break;
                
            // Single removal: with arg1 1, msg.obj holds the album id, the cache is invalidated,
            // and the first list item with that id is removed. Any other arg1 shows a toast saying
            // that deleting the album failed.
            case 6:
                LogUtil.verbose("Test", "MSG_CLEAR_SINGLE_MSG_COMPLETE");
                if (msg.arg1 == 1) {
                    String albumId = (String) msg.obj;
                    if (!TextUtils.isEmpty(albumId)) {
                        CoverMsgCache.getInstance().invalidate();
                        for (i = 0; i < activity.messages.size(); i++) {
                            if (!TextUtils.isEmpty(((AlbumItem)activity.messages.get(i)).id)
                                    && albumId.compareTo(((AlbumItem)activity.messages.get(i)).id) == 0) {
                                activity.messages.remove(i);
                                activity.adapter.notifyDataSetChanged();
                                activity.updateMessageCount();
                                activity.messageList.stopLoading();
                                break;
                            }
                        }
                    }
                }
                else {
                    Toast.makeText(activity, "删除相册失败", Toast.LENGTH_SHORT).show();
                }
                break;
                
            // No-disturb change, where msg.obj holds an album id. The list is not edited; after
            // the cache is invalidated, a matching item only triggers a redraw, a recount and
            // stopLoading.
            case 8:
                LogUtil.verbose("Test", "MSG_UPDATE_NO_DISTURB_STATE");
                String albumId = (String) msg.obj;
                if (!TextUtils.isEmpty(albumId)) {
                    CoverMsgCache.getInstance().invalidate();
                    for (i = 0; i < activity.messages.size(); i++) {
                        if (!TextUtils.isEmpty(((AlbumItem)activity.messages.get(i)).id)
                                && albumId.compareTo(((AlbumItem)activity.messages.get(i)).id) == 0) {
                            activity.adapter.notifyDataSetChanged();
                            activity.updateMessageCount();
                            activity.messageList.stopLoading();
                            break;
                        }
                    }
                }
                break;
        }
    }
    
}
