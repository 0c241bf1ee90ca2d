/*
 * Decodes photos into bitmaps for the cache's load tasks. decodeSampled opens a region decoder on
 * a file, decodes the whole image downsampled toward a 2048-pixel longer side, then rotates it by
 * the file's EXIF orientation. Each BitmapTask subclass fills bitmap in load(). Two of them ask
 * the shared ImageLoader for thumbnails. CachedImageLoader decodes a local JPG or raw copy.
 * DownloadingImageLoader adds cancellation checks and, when no local copy decodes, downloads into
 * the raw path. ImageLoaderFactory turns fill requests with id 1 into sized thumbnail tasks.
 */
package com.zenvaren.albumapp.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.imaging.common.utils.BitmapUtils;
import com.d.a.imageloader.ImageLoader;
import com.lantemex.library.utils.IoUtils;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.model.PhotoPaths;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDecoder {

    /**
     * Returns the input itself for a null bitmap or a rotation of 0 or 360, so callers can compare
     * references to learn whether a new bitmap was made; any other angle builds a filtered,
     * rotated copy.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Bitmap createBitmap;
        if (bitmap == null) {
            return null;
        }
        if (degrees == 0 || degrees == 360) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, 1.0f);
        matrix.postRotate((float) degrees);
        createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return createBitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees; mirrored or unknown orientations, and files whose
     * EXIF cannot be read, give 0.
     */
    protected static int readExifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null when no region decoder opens for the path. Otherwise the full rectangle is
     * decoded at a sample ratio of 2048 over the longer side, for example 0.5 for a 4096 by 3072
     * photo. The decoder is recycled straight after, since only one decode is made.
     */
    protected static Bitmap decodeSampled(String path) {
        Bitmap decodeRegion;
        MediaItem.RegionDecoder regionDecoder = new MediaItem.RegionDecoder(path);
        BitmapRegionDecoder decoderInstance = regionDecoder.decode(null);
        if (decoderInstance == null) {
            decodeRegion = null;
        } else {
            int width = decoderInstance.getWidth();
            int height = decoderInstance.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // downsample so that the longer side fits into 2048 pixels
            options.inSampleSize = BitmapUtils.computeSampleSize(2048.0f / ((float) Math.max(width, height)));
            decodeRegion = decoderInstance.decodeRegion(new Rect(0, 0, width, height), options);
            decoderInstance.recycle();
            // Orientation is read from the file itself, because region decoding does not apply it;
            // rotateBitmap passes a null decode through unchanged.
            int rotation = ImageDecoder.readExifRotation(path);
            if (rotation != 0) {
                decodeRegion = ImageDecoder.rotateBitmap(decodeRegion, rotation);
            }
        }
        return decodeRegion;
    }

    /**
     * Loads a thumbnail through the shared ImageLoader at the photo's own thumbWidth and
     * thumbHeight, keyed by its path and photo id.
     */
    public static class SizedThumbnailLoader extends BitmapTask {
        Photo request;

        public SizedThumbnailLoader(Photo photo, int level) {
            this.priority = level;
            this.request = photo;
        }

        @Override
        protected void load() {
            DataLog.logDebug("ThumbinalImage.onLoad id=%s", priority);
            if (request != null) {
                bitmap = ImageLoader.getInstance().loadBitmap(request.getPath(), request.getPhotoId(), request.thumbWidth, request.thumbHeight);
            }
            // The photo reference is dropped after one load, so a repeated load() call leaves
            // bitmap as it was.
            request = null;
        }
    }

    /**
     * Loads a 200 by 200 thumbnail, using the photo's extension field as the source when it is
     * non-empty and its path otherwise.
     */
    public static class ThumbnailLoader extends BitmapTask {
        Photo request;

        public ThumbnailLoader(Photo photo, int level) {
            this.priority = level;
            this.request = photo;
        }

        @Override
        protected void load() {
            DataLog.logDebug("ThumbinalImage.onLoad id=%s", priority);
            if (request != null) {
                String extension = request.extension;
                if (TextUtils.isEmpty(extension)) {
                    extension = request.getPath();
                }
                bitmap = ImageLoader.getInstance().loadBitmap(extension, request.getPhotoId(), 200, 200);
            }

            request = null;
        }
    }

    /**
     * Decodes a non-normal photo from copies already on disk; normal photos and a null request
     * give no bitmap.
     */
    public static class CachedImageLoader extends BitmapTask {
        protected Photo request;

        public CachedImageLoader(Photo photo, int level) {
            this.priority = level;
            this.request = photo;
        }

        /**
         * Returns null for a null or empty path or a missing file, so callers need test only the
         * result.
         */
        protected File getExistingFile(String path) {
            File file = null;
            if (path != null && !path.isEmpty()) {
                file = new File(path);
                if (!file.exists()) {
                    file = null;
                }
            }
            return file;
        }

        protected Bitmap loadBitmap(Photo photo) {
            String jpgPath;
            String rawPath;
            Bitmap bitmap = null;
            if (photo == null) return bitmap;
            if (photo.isNormal()) {
                return bitmap;
            }
            jpgPath = PhotoPaths.getJpgFilePath(photo);
            if (this.getExistingFile(jpgPath) != null) {
                bitmap = ImageDecoder.decodeSampled(jpgPath);
            }
            // The raw path is tried after the JPG path, so when both files exist the raw decode is
            // the one returned.
            rawPath = PhotoPaths.getRawFilePath(photo);
            if (this.getExistingFile(rawPath) != null) {
                bitmap = ImageDecoder.decodeSampled(rawPath);
            }
            return bitmap;
        }

        @Override
        protected void load() {
            bitmap = loadBitmap(request);
            request = null;
        }
    }

    /**
     * Adds cancellation checks to the local lookup and, when nothing local decodes, downloads the
     * photo into its raw path and decodes that file.
     */
    public static class DownloadingImageLoader extends CachedImageLoader {
        private final int bufferSize = 4096;
        /**
         * Assumed length used only for progress when neither the response nor the photo gives a
         * size.
         */
        private final int defaultSize = 409600;

        public DownloadingImageLoader(Photo photo, int level) {
            super(photo, level);
        }

        /**
         * Empty hook, called with this task's priority and a percentage: 1 on start, 10 once the
         * response opens, 10 to 95 while bytes arrive and 100 after the file is in place.
         */
        protected void onDownloadProgress(int id, int progress) {

        }

        /**
         * Streams into path plus .tmp, deleting any stale temporary file first, and renames to
         * path only after a full, uncancelled transfer. Returns false when the temporary file
         * cannot be created, on cancellation or on any exception; the last two delete the
         * temporary file.
         */
        private boolean downloadFile(Photo photo, String path) {
            onDownloadProgress(this.priority, 1);
            File file = null;
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                file = new File(path + ".tmp");
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (!file.createNewFile()) return false;
                fileOutputStream = new FileOutputStream(file);
                String link = DownloadUrlResolver.resolveDownloadUrl(photo.photoId);
                httpURLConnection = (HttpURLConnection) new URL(link).openConnection();
                inputStream = httpURLConnection.getInputStream();
                onDownloadProgress(this.priority, 10);
                // The progress length falls back from the response header to photo.fileSize to
                // defaultSize, so the division below always has a positive divisor.
                int contentLength = httpURLConnection.getContentLength();
                if (contentLength <= 0) {
                    contentLength = (int) photo.fileSize;
                    if (contentLength <= 0) {
                        contentLength = defaultSize;
                    }
                }
                int total = 0;
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    // Checked before every read, so a cancel stops the transfer at the next
                    // buffer; the partial file is deleted below.
                    if (isCancelled()) {
                        break;
                    }
                    int read = inputStream.read(buffer, 0, bufferSize);
                    if (read < 0) {
                        break;
                    }
                    // The long product avoids int overflow on files above about 25 MB. With 204800
                    // of 409600 bytes read, 204800 * 85 / 409600 = 42, reported as 52; the 95 cap
                    // holds when more bytes arrive than the length predicted.
                    int newTotal = read + total;
                    // the transfer is reported in the range 10..95
                    onDownloadProgress(this.priority, Math.min(95, (int) (((long) newTotal * 85) / contentLength) + 10));
                    fileOutputStream.write(buffer, 0, read);
                    total = newTotal;
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                if (isCancelled()) {
                    file.delete();
                    return false;
                }
                file.renameTo(new File(path));
                file.delete();
                onDownloadProgress(this.priority, 100);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
            } finally {
                IoUtils.closeQuietly(fileOutputStream);
                IoUtils.closeQuietly(inputStream);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return false;
        }

        @Override
        protected Bitmap loadBitmap(Photo photo) {
            Bitmap bitmap = null;

            if (photo == null || photo.isNormal()) return bitmap;
            String path = PhotoPaths.getJpgFilePath(photo);
            if (getExistingFile(path) != null) {
                bitmap = ImageDecoder.decodeSampled(path);
            }
            // After each local attempt a cancelled task returns whatever it has decoded so far and
            // skips the remaining steps.
            if (isCancelled()) return bitmap;

            path = PhotoPaths.getRawFilePath(photo);
            if (getExistingFile(path) != null) {
                bitmap = ImageDecoder.decodeSampled(path);
            }

            if (isCancelled()) {
                return bitmap;
            }

            // When nothing local decoded, a successful download writes the raw path and its
            // decode is returned.
            if (bitmap == null && downloadFile(photo, path)) {
                return ImageDecoder.decodeSampled(path);
            }

            return bitmap;
        }
    }

    /**
     * Only fill id 1 is handled, giving a SizedThumbnailLoader whose priority is the item's index;
     * other ids give null, and getCount reports 0.
     */
    public static class ImageLoaderFactory implements ItemSource<Photo> {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public LoadTask fillItem(int id, DataInfo<Photo> dataInfo) {
            LoadTask loadTask = null;
            switch (id) {
                case 1:
                    loadTask = new SizedThumbnailLoader(dataInfo.getData(), dataInfo.getIndex());
                    break;
            }
            return loadTask;
        }
    }
}
