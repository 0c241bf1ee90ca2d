/*
 * Single shared helper that deletes photos after user confirmation and saves photos to device
 * storage. confirmDeleteWithCallback stores the activity, photo and callback in shared fields and
 * shows a dialog. DeleteConfirmListener then calls deletePhoto, which removes normal photos from
 * the local store at once and gives videos to DeleteImageTask. notifyDeleteResult then updates
 * PhotoCache and sends a local broadcast. downloadPhoto runs downloadToFile on a new thread, which
 * streams to a temp file, renames it to a free .jpg name and broadcasts the outcome. Because every
 * flow reads the same fields, one delete must finish before the next confirm call.
 */
package com.zenvaren.albumapp.mediasave;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PhotoOperator {
    /**
     * Receives the photo whose delete was confirmed or refused; DeleteConfirmListener calls one
     * method per confirm or cancel, then clears the callback.
     */
    public interface OperationCallback {
        void onSuccess(Object photo);
        void onFailure(Object photo);
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PhotoOperator instance = new PhotoOperator();
    /**
     * These three fields are set by confirmDeleteWithCallback and read by DeleteConfirmListener
     * and notifyDeleteResult; package access lets those classes reach them.
     */
    OperationCallback callback = null;
    Activity activity = null;
    Photo photo = null;

    private PhotoOperator(){}

    public static PhotoOperator getInstance(){
        return instance;
    }

    /**
     * Returns null for a null name or a path that resolves outside parent; a null parent means the
     * app's top directory.
     */
    private File buildFile(String parent, String name, String sufixx){
        File file = null;
        if(name == null){
            return file;
        }

        if(parent == null){
            parent = CrashHandler.createCrashDir(AlbumApplication.getInstance(),AppUtil.getString(R.string.app_name));
        }

        // Joined by plain concatenation, so parent needs a trailing separator for the file to land
        // inside it.
        file = new File(parent + name + (sufixx != null ? sufixx : ""));
        if(!isWithinParent(parent, file)){
            return null;
        }

        // 文件已存在时追加序号
        for(int i=1; file.isFile(); i++){
            // Example: if photo1.jpg exists, the result is photo1(1).jpg, then photo1(2).jpg if
            // that one exists too.
            file = new File(parent + name + "(" + i + ")" +(sufixx != null ? sufixx : ""));
        }
        return file;
    }

    private static boolean isWithinParent(String parent, File file){
        try {
            // "/d/app/" + "x" has parent /d/app, but "/d/app" + "x" has parent /d, so the trailing
            // separator decides which directory is checked.
            File dir = new File(parent + "x").getAbsoluteFile().getParentFile();
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Canonical paths reject names like "../x", and the added separator keeps /d/app2 from
            // matching /d/app; any canonicalization error counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**通知删除消息*/
    void notifyDeleteResult(final boolean success){
        if(success)
            PhotoCache.getInstance().removePhoto(this.photo);

        if(!success){
            AppUtil.showToast(this.activity,AppUtil.getString(R.string.delete_image_failed),Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        // Receivers get a list holding the single deleted photo under the photo-infos key.
        intent.setAction("msg_photo_operater_delete_inbluk_success");
        ArrayList<Photo> photos = new ArrayList<Photo>();
        photos.add(this.photo);
        intent.putExtra("photo_operater_key_photo_infos",photos);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * The action name carries the outcome; location can be null when the failure came before a
     * save path was chosen.
     */
    private void notifySaveResult(boolean isSuccess,String location){
        Intent intent = new Intent();
        intent.setAction(isSuccess?"msg_photo_operater_save_success":"msg_photo_operater_save_faild");
        intent.putExtra("photo_operater_key_save_filename",location);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }

    /**删除照片*/
    final void deletePhoto(final Photo photo){
        // A null photo returns without any notification.
        if(photo == null){
            return;
        }

        // A photo that is neither normal nor video is left alone, and nothing is notified.
        if(photo.isNormal()){
            if(removeFromStore(photo)){
                notifyDeleteResult(true);
            }else {
                notifyDeleteResult(false);
            }
        }else if(photo.isVideo()){
            deleteAsync(photo);
        }
    }

    /**仅在删除照片时被调用*/
    private void deleteAsync(Photo photo){
        // AsyncTask.execute must be called on the main thread, which is where the dialog listener
        // runs.
        new DeleteImageTask(this).execute(photo);
    }

    final boolean removeFromStore(Photo photo){
        AlbumDataStore albumDataStore = UserCenterHelper.defaultLoader();
        // Without a loaded data store, the delete counts as failed, which shows the failure toast.
        if(albumDataStore == null)
            return false;
        return albumDataStore.deletePhoto(photo,null);
    }

    private File buildSaveFile(Photo photo){
        if(photo == null){
            return null;
        }
        String dir = CrashHandler.createCrashDir(AlbumApplication.getInstance(),AppUtil.getString(R.string.app_name));
        // Uses the same directory as buildFile's default, and the name is numbered if the .jpg
        // already exists.
        return buildFile(dir,photo.location,".jpg");
    }

    public void downloadPhoto(Photo photo){
        // downloadToFile does network I/O, so it runs on a new thread; its outcome arrives only
        // through the save broadcasts.
        new Thread(new DownloadRunnable(this,photo)).start();
    }

    public void confirmDelete(Photo photo,Activity activity){
        // Without a callback, only the broadcasts and toast report the result.
        confirmDeleteWithCallback(photo, activity, null);
    }

    public void confirmDeleteWithCallback(Photo photo,Activity activity,OperationCallback callback){
        this.activity = activity;
        this.photo = photo;
        // While the photo is queued for upload, only an alert is shown: no delete happens and the
        // callback field is not updated.
        if(AsyncUploadingService.getInstance().isPhotoQueued(photo)){
            AppUtil.showAlertDialog(this.activity,R.string.app_name,R.string.image_is_uploading_message);
        }else {
            this.callback = callback;
            AppUtil.showDialog(this.activity, AppUtil.getString(R.string.remove_image_confirm_title),
                    AppUtil.getString(R.string.remove_image_confirm_message),
                    AppUtil.getString(R.string.remove),
                    AppUtil.getString(R.string.cancel),
                    null,
                    new DeleteConfirmListener(this));
        }
    }

    /**
     * Downloads into a temporary .download file, renames it to the .jpg save name, and asks the
     * media scanner to index it. notifyResult controls whether a save result is broadcast. Returns
     * false if the temp file cannot be created, no URL resolves, or any step throws.
     */
    public boolean downloadToFile(Photo photo,boolean notifyResult){
        String phoneLocadtion = null;
        try {
            // A leftover temp file of the same name gets a numbered name; if createNewFile still
            // fails, the outer catch reports failure with a null location.
            File tempFile = buildFile(null,photo.location,".download");
            if(!tempFile.createNewFile()){
                throw new IOException();
            }

            FileOutputStream outputStream = new FileOutputStream(tempFile);
            InputStream inputStream = null;
            try {
                // The URL is resolved from photoId, and an empty result aborts the save before
                // anything is read.
                String downURL = DownloadUrlResolver.resolveDownloadUrl(photo.photoId);

                if (TextUtils.isEmpty(downURL)) {
                    throw new IOException();
                }

                inputStream = ((HttpURLConnection)new URL(downURL).openConnection()).getInputStream();

                byte[] buffer = new byte[4096];

                int count = 0;

                while((count = inputStream.read(buffer, 0, buffer.length)) >= 0){
                    outputStream.write(buffer, 0, count);
                }

                outputStream.flush();
            } finally {
                // The nested finally closes the input stream even when closing the output stream
                // throws.
                try {
                    outputStream.close();
                } finally {
                    if (inputStream != null)
                        inputStream.close();
                }
            }

            // The save name is picked only after the download, so numbering reflects the files
            // present at that moment.
            File file = buildSaveFile(photo);
            // Recorded before the rename, so a failed rename still reports failure with this path
            // rather than null.
            phoneLocadtion = file.getPath();

            try {

                // renameTo reports failure as false, not as an exception, so it is turned into one
                // here.
                if(!tempFile.renameTo(file)){
                    throw new IOException();
                }
                tempFile.delete();

                /**扫描文件写入MediaStore中*/
                MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[]{file.toString()},null,
                        new ScanCompletedListener(this));

                // Success is broadcast right after the scan is requested, without waiting for it
                // to finish.
                if(notifyResult)
                    notifySaveResult(true,phoneLocadtion);

                return true;

            }catch (Exception e){
            }

        }catch (Exception e){
            // Failures before or during the download report no location.
            phoneLocadtion = null;
        }
        // Reached after a failed rename, download or temp-file setup, each of which broadcasts a
        // failure when notifyResult is true.
        if(notifyResult)
            notifySaveResult(false,phoneLocadtion);

        return false;
    }
}
