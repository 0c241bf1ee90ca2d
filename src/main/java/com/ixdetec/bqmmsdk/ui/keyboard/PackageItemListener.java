package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/** The download (or retry) button of a package page that is not loaded. */
public interface PackageItemListener {
    void onPackageDownload(EmojiPackage emojiPackage);
}
