/*
 * Writes a photo's fields as text into the matching views of a detail page: its name, the taken
 * time as year-month-day hours:minutes, its byte size in the platform's short unit form, width x
 * height, and its file path.
 */
package com.zenvaren.albumapp.local.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.data.MediaItem;

/**
 * Fills a photo's detail page: its name, when it was taken, its size, its resolution and where
 * its file lies.
 */
public class PhotoDetailBinder {

    public static void bind(Context context, View page, MediaItem photo) {
        setText(page, R.id.detail_name, photo.displayName);
        setText(page, R.id.detail_time, DateFormat.format("yyyy-MM-dd HH:mm", photo.dateTaken));
        setText(page, R.id.detail_size, Formatter.formatFileSize(context, photo.getSize()));
        setText(page, R.id.detail_resolution, photo.getWidth() + " x " + photo.getHeight());
        setText(page, R.id.detail_path, photo.getFilePath());
    }

    private static void setText(View page, int id, CharSequence text) {
        // A page without one of these ids leaves that field out instead of failing.
        TextView view = (TextView) page.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
