/*
 * One listener serves all three menu items, told apart by the clicked view's id. The file comes
 * from the activity's "path" extra. A file: URI is reduced to its path, and any other string is
 * used as a plain path.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lantemex.library.utils.IoUtils;
import com.zenvaren.albumapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The large photo's menu: edit the photo in an image editor, delete its file, or save a copy to
 * the gallery's pictures. Each item closes the menu first.
 */
class MenuClickListener implements View.OnClickListener {

    final LargePhotoActivity activity;

    MenuClickListener(LargePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissed and cleared first, so the popup closes even when the path is missing and
        // nothing else runs.
        if (activity.menuPopup != null) {
            activity.menuPopup.dismiss();
            activity.menuPopup = null;
        }
        String path = activity.getIntent().getStringExtra("path");
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : path);
        int id = v.getId();
        if (id == R.id.edit_photo) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            // The chooser is shown with no title and lets the user pick the editor.
            activity.startActivity(Intent.createChooser(intent, null));
        } else if (id == R.id.delete_photo) {
            // Only a successful delete rescans the path and closes the screen; a failed delete
            // leaves both untouched.
            if (file.delete()) {
                MediaScannerConnection.scanFile(activity, new String[] {file.getAbsolutePath()}, null, null);
                activity.finish();
            }
        } else if (id == R.id.save_photo) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The copy keeps the source file's name, so saving the same photo twice writes over
            // the earlier copy.
            File copy = new File(dir, file.getName());
            InputStream in = null;
            OutputStream out = null;
            try {
                dir.mkdirs();
                in = new FileInputStream(file);
                out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the file.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Scanned only after the whole copy is written; an IOException skips the scan and
                // prints the trace.
                MediaScannerConnection.scanFile(activity, new String[] {copy.getAbsolutePath()}, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally whichever step failed, and either one may
                // still be null here.
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }
        }
    }
}
