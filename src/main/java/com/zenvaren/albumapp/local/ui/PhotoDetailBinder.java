package com.zenvaren.albumapp.local.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.MediaItem2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fills the photo details pane (photo_detail_activity) with a device photo's name, time taken,
 * file size, resolution and path. An item that is not a MediaStore photo leaves the pane as it is.
 */
public class PhotoDetailBinder {

    public static void bind(Context context, View pane, MediaItem2 item) {
        if (!(item instanceof LocalMediaItem)) {
            return;
        }
        LocalMediaItem photo = (LocalMediaItem) item;
        setText(pane, R.id.detail_name, photo.displayName);
        setText(pane, R.id.detail_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(photo.dateTaken)));
        setText(pane, R.id.detail_size, Formatter.formatFileSize(context, photo.size));
        setText(pane, R.id.detail_resolution, photo.width + " x " + photo.height);
        setText(pane, R.id.detail_path, photo.filePath);
    }

    private static void setText(View pane, int id, String text) {
        TextView view = (TextView) pane.findViewById(id);
import com.zenvaren.albumapp.local.data.MediaItem;

 * Fills a photo's detail page: its name, when it was taken, its size, its resolution and where
 * its file lies.

    public static void bind(Context context, View page, MediaItem photo) {
        setText(page, R.id.photo_detail_name, photo.displayName);
        setText(page, R.id.photo_detail_time, DateFormat.format("yyyy-MM-dd HH:mm", photo.dateTaken));
        setText(page, R.id.photo_detail_size, Formatter.formatFileSize(context, photo.getSize()));
        setText(page, R.id.photo_detail_resolution, photo.getWidth() + " x " + photo.getHeight());
        setText(page, R.id.photo_detail_path, photo.getFilePath());

    private static void setText(View page, int id, CharSequence text) {
        TextView view = (TextView) page.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
