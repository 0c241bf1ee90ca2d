package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.ixdetec.baseframe.utils.FilePathUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;

import java.io.File;

/**
 * Delete button of a package row: shows the progress dialog, removes the package from the store
 * and its files off the main thread, then tells the adapter's handler which row went.
 */
class LoadingHelper implements View.OnClickListener {
    final EmojiPackageAdapter adapter;
    final int position;

    LoadingHelper(EmojiPackageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.progressDialog.show();
        final EmojiPackage emojiPackage = adapter.packages.get(position);
        new Thread() {
            @Override
            public void run() {
                new EmojiDataStore(adapter.context).deleteEmojiPackage(emojiPackage.getGuid());
                File dir = new File(FilePathUtils.getEmojiPath(adapter.context, emojiPackage.getGuid(), "", 0))
                        .getParentFile();
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                dir.delete();
                adapter.handler.obtainMessage(0, position, 0).sendToTarget();
            }
        }.start();
    }
}
