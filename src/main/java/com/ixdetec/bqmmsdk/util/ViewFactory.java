/*
 * Builds the SDK's layouts in code, with ids from View.generateViewId. createSettingItemView makes
 * a package-list row and stores in its tag a map from fixed names to the generated ids, so code
 * holding the row can find each child. createEmojiGrid makes a GridView whose adapter draws each
 * emoji of a given list. It uses the local thumb file when there is one, otherwise the server
 * thumb through Glide.
 */
package com.ixdetec.bqmmsdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's views, built in code; a view's tag maps its children's names to their ids. */
public class ViewFactory {

    /** A row of the package list: cover, name, delete button and a split line under it. */
    public static View createSettingItemView(Context context) {
        RelativeLayout row = new RelativeLayout(context);
        // Generated ids let the RelativeLayout rules below refer to siblings, and they are what
        // the tag map records.
        row.setId(View.generateViewId());
        int size = DensityUtils.dip2px(context, 48);
        ImageView cover = new ImageView(context);
        cover.setId(View.generateViewId());
        row.addView(cover, new RelativeLayout.LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setId(View.generateViewId());
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, cover.getId());
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(name, nameParams);

        Button delete = new Button(context);
        delete.setId(View.generateViewId());
        delete.setText("删除");
        delete.setBackgroundDrawable(DrawableFactory.createDeleteButtonBackground(context));
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(delete, deleteParams);

        TextView line = new TextView(context);
        line.setId(View.generateViewId());
        line.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Placed below the 48 dp cover, so the row's height is the cover's plus this line. The
        // height of 1 is in pixels, not dp.
        lineParams.addRule(RelativeLayout.BELOW, cover.getId());
        row.addView(line, lineParams);

        Map<String, Integer> ids = new HashMap<String, Integer>();
        ids.put("settingItemRelativeLayout", row.getId());
        ids.put("settingItemImageView", cover.getId());
        ids.put("settingItemTextViewName", name.getId());
        ids.put("settingItemButtonDelete", delete.getId());
        ids.put("settingItemSpliteline", line.getId());
        // Key names are fixed strings, and code reading the tag must use exactly these, e.g.
        // "settingItemButtonDelete" for the delete button.
        row.setTag(ids);
        return row;
    }

    /**
     * A grid of emojis: the thumb file where the emoji is downloaded, else its thumb from the
     * server. Big faces get fewer, larger cells.
     */
    public static GridView createEmojiGrid(final Context context, final List<Emoji> emojis, boolean small) {
        GridView grid = new GridView(context);
        // Example: small gives seven columns of 32 dp cells; otherwise the grid has four columns
        // of 64 dp cells.
        grid.setNumColumns(small ? 7 : 4);
        final int size = DensityUtils.dip2px(context, small ? 32 : 64);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the caller's list directly, not a copy, so the count follows that list's
                // current size.
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and each bind resets the size, background and image
                // below so nothing of the old emoji remains.
                ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setBackgroundDrawable(DrawableFactory.createPressedBackground(context));
                Emoji emoji = emojis.get(position);
                if (emoji.getPathofThumb() != null) {
                    // Cancels any server load still pending on a recycled cell, so it cannot
                    // arrive later and replace this local thumb.
                    Glide.clear(image);
                    image.setImageBitmap(BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), size, size));
                } else {
                    // Without a local thumb path, the server thumb URL is loaded, as for emoticons
                    // not yet downloaded.
                    Glide.with(context).load(emoji.getThumbail()).into(image);
                }
                return image;
            }
        });
        return grid;
    }
}
