/*
 * Removes an album, or leaves a shared one, off the UI thread. When the network is up,
 * onPreExecute shows a cancelable loading dialog. doInBackground passes the first parameter to
 * quitOrDeleteAlbum and stores the outcome and any error text in fields. onPostExecute closes the
 * dialog and then either drops the album from the list and cache and shows a success toast, or
 * shows a failure toast. The deleteAlbum flag chooses between the delete and quit wording.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.LoadingDialog;

class DeleteAlbumTask extends AsyncTask<PhotoInfo, Void, PhotoInfo> {
    final AlbumFragment fragment;
    /**
     * True means delete the album and false means quit it; this flag picks the dialog text, the
     * server call mode and the toast strings.
     */
    final boolean deleteAlbum;

    DeleteAlbumTask(AlbumFragment fragment, boolean deleteAlbum) {
        this.fragment = fragment;
        this.deleteAlbum = deleteAlbum;
    }

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes those writes
     * visible to the UI thread.
     */
    private boolean deleteSucceeded = false;
    private StringBuffer errorMessage = new StringBuffer("");
    private ProgressDialog progressDialog;

    @Override
    protected PhotoInfo doInBackground(PhotoInfo... params) {
        return deleteAlbum(params);
    }

    @Override
    protected void onPostExecute(PhotoInfo result) {
        onDeleteFinished(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateDeleteProgress(values);
    }

    @Override
    protected void onPreExecute() {
        // When offline, no dialog is created and progressDialog stays null, which is why
        // onDeleteFinished checks it before dismissing.
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            String message = "";
            if (deleteAlbum) message = "正在移除相册...";
            else message = "正在退出相册...";
            progressDialog = LoadingDialog.show(fragment.getContext(),
                    R.drawable.anim_update,
                    message,
                    true,
                    true,
                    new ProgressCancelListener(this));
        }
    }

    protected PhotoInfo deleteAlbum(PhotoInfo... params) {
        // Only the first parameter is used, so the task must be executed with at least one album
        // or this line throws.
        deleteSucceeded = fragment.quitOrDeleteAlbum(params[0], deleteAlbum, errorMessage);

        return params[0];
    }

    protected void updateDeleteProgress(Void... values) {
    }

    protected void onDeleteFinished(PhotoInfo result) {
        if (progressDialog != null) progressDialog.dismiss();
        if (deleteSucceeded) {
            UserCenterHelper.defaultLoader().deleteAlbum(fragment.selectedAlbum.url, (PhotoCallbacks) null);

            // The album is removed by equality with the returned PhotoInfo, which is the same
            // object that was passed in; only the first equal entry goes.
            fragment.albumList.remove(result);

            fragment.updateEmptyState();

            // The cache is written after the removal so that it does not keep the removed album.
            AlbumCache.getInstance().setAlbums(fragment.albumList);

            AppUtil.showToast(fragment.getActivity(), AppUtil.getString(deleteAlbum ? R.string.delete_album_success : R.string.quit_album_success), Toast.LENGTH_SHORT);
        } else {
            // Connectivity is checked again here, so a failure while offline always shows the
            // network error, even if errorMessage holds text.
            if (!AlbumApplication.getInstance().isNetworkAvailable()) {
                AppUtil.showToast(fragment.getActivity(), AppUtil.getString(R.string.network_error), Toast.LENGTH_SHORT);
            } else {
                String fail = AppUtil.getString(deleteAlbum ? R.string.delete_album_failed : R.string.quit_album_failed);
                // The server's error text is appended after a colon; for example, a failure string
                // "F" and an error "E" give the toast "F:E".
                if (!TextUtils.isEmpty(errorMessage)) {
                    fail += ":" + errorMessage.toString();
                }
                AppUtil.showToast(fragment.getActivity(), fail, Toast.LENGTH_SHORT);
            }
        }
    }
}
