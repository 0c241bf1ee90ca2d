/*
 * Adapts two parallel arrays of string resource ids to rows of the platform two-line layout. The
 * titles array alone sets the row count, so descriptions must be at least as long as titles.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The address search list: each row shows a title and, under it, its description, both string
 * resources paired by position.
 */
class PhotoEditListAdapter extends BaseAdapter {
    private final Context context;
    private final int[] titles;
    private final int[] descriptions;

    PhotoEditListAdapter(Context context, int[] titles, int[] descriptions) {
        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Resolves the title's resource id to its string rather than returning the id.
        return context.getString(titles[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are rewritten on every call, so no old
        // row's text stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(titles[position]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(descriptions[position]);
        return view;
    }
}
