package com.zenvaren.albumapp.local.ui;

import android.content.Context;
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
        if (view != null) {
            view.setText(text);
        }
    }
}
