/*
 * Only the adapter is set at construction; the five view fields start null, and code in the same
 * package assigns them.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one row of the package list. */
class PackageViewHolder {
    final EmojiPackageAdapter adapter;
    RelativeLayout itemLayout;
    ImageView coverImage;
    TextView nameText;
    Button deleteButton;
    TextView splitLine;

    PackageViewHolder(EmojiPackageAdapter adapter) {
        this.adapter = adapter;
    }
}
