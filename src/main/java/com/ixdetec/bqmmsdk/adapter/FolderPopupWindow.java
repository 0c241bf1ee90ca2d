package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/** Main-thread end of a package deletion: the row (arg1) leaves the list, and others are told. */
class FolderPopupWindow extends Handler {
    final EmojiPackageAdapter adapter;

    FolderPopupWindow(EmojiPackageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.progressDialog.dismiss();
        EmojiPackage removed = adapter.packages.remove(msg.arg1);
        adapter.notifyDataSetChanged();
        adapter.broadcastPackageRemoved(0, "删除成功", removed);
    }
}
