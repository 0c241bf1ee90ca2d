/*
 * Handles a tap on a package row by starting the EmojiPackageDown screen from the adapter's
 * context. Each instance holds one adapter and one package, both fixed when it is built.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDown;

/** A tapped package row opens the package screen. */
class PackageClickListener implements View.OnClickListener {
    final EmojiPackageAdapter adapter;
    final EmojiPackage emojiPackage;

    PackageClickListener(EmojiPackageAdapter adapter, EmojiPackage emojiPackage) {
        this.adapter = adapter;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, EmojiPackageDown.class));
    }
}
