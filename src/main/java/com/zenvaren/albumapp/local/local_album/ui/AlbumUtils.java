/*
 * Helpers for the local album screen: reading an album id from a URI, creating an upload album
 * from picked photos, mapping grid items to LocalPhoto and LocalMediaItem objects, and running
 * delete and share actions on a selection. Deletion takes two steps. showDeleteDialog wires its
 * confirm button to DeleteConfirmListener, which calls deleteSelected to remove each photo through
 * the application's AlbumDataManager, leave select mode and rescan. Sharing builds a MediaStore
 * URI for each selected image and passes them to a ShareDialog2 held in a static field.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.local.data.AlbumDataManager;
import com.zenvaren.albumapp.local.data.LocalImage;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AlbumUtils {

    /**
     * Returns the number in the last segment of the URI path, or -1. For "/album/42" the split
     * gives "", "album", "42", so the result is 42. For "/" the split is empty, so the result is
     * -1. A null path or a non-numeric last segment throws inside the try and also yields -1.
     */
    public static int parseAlbumId(Uri uri) {
        int id = -1;

        try {
            if (uri == null) {
                return id;
            }

            String path = uri.getPath();
            String[] segments = path.split("/");
            if (segments == null || segments.length < 2) {
                return id;
            }

            String idStr = segments[segments.length - 1];
            if (idStr != null) {
                id = Integer.parseInt(idStr);
            }
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Returns null when there are no photos, when no AlbumDataStore can be created, or when a
     * ClassCastException is raised. Otherwise it returns the new album, even if inserting it
     * failed.
     */
    public static AlbumContract.PhotoInfo createUploadTask(Activity activity, String name, ArrayList<Photo> photos) {
        if (photos == null || photos.size() == 0) {
            return null;
        }

        AlbumContract.PhotoInfo album = null;
        AlbumDataStore loader = UserCenterHelper.createLoader(activity);
        if (loader == null) {
            return null;
        }

        try {
            // The new album record gets a random UUID from ImageUtils, the first photo's file path
            // and the logged-in user's id.
            album = new AlbumContract.PhotoInfo("", ImageUtils.randomUuid(), name, "", "", photos.get(0).filePath, 0, LoginManager.getInstance().getUserId());
            int added = 0;
            if (loader.insertAlbum(album, (PhotoCallbacks.ResultCallback)null)) {
                // Only photos whose file still exists are passed to the store and counted. Three
                // photos with one deleted file give added = 2, whether or not addPhotoIfAbsent
                // stored each one.
                for (int j = 0; j < photos.size(); j++) {
                    File file = new File(photos.get(j).filePath);
                    if (file.exists()) {
                        loader.addPhotoIfAbsent(album.url, photos.get(j));
                        added++;
                    }
                }
                loader.queryPhotos(album.url, 0, null);
            }
            // Set even when insertAlbum fails, in which case photoCount stays 0. Every added photo
            // waits for upload, as the album tab counts pending photos.
            album.type = 1;
            album.size = added;
            album.orientation = added;
        } catch (ClassCastException e) {
            album = null;
        }
        return album;
    }

    /**
     * Thin wrapper over LocalPhoto.fromId. getMediaByItem, getMediaItemById and createMediaFromId
     * all go through it.
     */
    public static LocalPhoto getMediaById(int id) {
        return LocalPhoto.fromId(id);
    }

    public static LocalPhoto getMediaByItem(com.zenvaren.albumapp.local.local_album.media.MediaItem item) {
        return item == null ? null : getMediaById(item.mediaId);
    }

    /**
     * Does nothing without an activity or a selection. With a null fragment the dialog still
     * shows, but confirming only dismisses it, because deleteSelected returns early.
     */
    public static void showDeleteDialog(Activity activity, final LocalAlbumFragment fragment, final SelectionController.SelectedItems selection) {
        if (activity == null || selection == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.delete_photo_alert_layout);
        // Tapping outside closes the dialog the same way the cancel button does, without deleting
        // anything.
        dialog.setCanceledOnTouchOutside(true);

        // Either button may be missing from the layout; a missing one is simply left unwired.
        final View cancelButton = dialog.findViewById(R.id.delete_cancel);
        if (cancelButton != null) {
            cancelButton.setClickable(true);
            cancelButton.setOnClickListener(new DismissDialogListener(dialog));
        }

        final View confirmButton = dialog.findViewById(R.id.delete_confirm);
        if (confirmButton != null) {
            confirmButton.setClickable(true);
            confirmButton.setOnClickListener(new DeleteConfirmListener(dialog, fragment, selection));
        }

        dialog.show();
    }

    /**
     * Returns without showing a dialog when the selection is empty. total adds up getSize of each
     * shared image and is passed to the dialog along with the URIs.
     */
    public static void shareSelected(Activity activity, SelectionController.SelectedItems selection, ShareDialog2.ShareCallback callback) {
        if (activity == null || selection == null || selection.isEmpty())
            return;

        AlbumApplication.getInstance().getLocalAlbum();
        long total = 0;
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (Map.Entry<Integer, com.zenvaren.albumapp.local.local_album.media.MediaItem> entry : selection.entrySet()) {
            LocalMediaItem baseItem = getMediaItemByItem(entry.getValue());
            if (baseItem != null) {
                try {
                    // Items that resolve to a LocalMediaItem other than a LocalImage fail this
                    // cast and are skipped, adding neither size nor URI.
                    LocalImage localItem = (LocalImage) baseItem;
                    total += localItem.getSize();
                    Uri uri = ContentUris.withAppendedId(MediaStore.
                            Images.Media.EXTERNAL_CONTENT_URI, localItem.imageId);
                    uris.add(uri);
                } catch (ClassCastException e) {
                }
            }
        }

        // The stream list may be empty if no selected item was a LocalImage; the intent is built
        // and the dialog shown anyway.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View shareView = inflater.inflate(R.layout.share_album_layout, null);
        // Each call replaces the static shareDialog with a new instance bound to the given
        // activity.
        shareDialog = new ShareDialog2(activity, shareView, true);
        shareDialog.setCallback(callback);
        shareDialog.setupShareDialog(activity, intent, total);
        shareDialog.show();
    }

    /*-----------------------------------------------------------------------------*/
    /* Static method. */
    /*-----------------------------------------------------------------------------*/

    public static LocalMediaItem getMediaItemById(int id) {
        // Resolves the id to a LocalPhoto and asks the application's AlbumDataManager for the
        // matching item. getItem decides what an unknown photo yields.
        LocalPhoto photo = getMediaById(id);
        AlbumDataManager dataManager = AlbumApplication.getInstance().getLocalAlbum();
        return dataManager.getItem(photo);
    }

    public static LocalMediaItem getMediaItemByItem(com.zenvaren.albumapp.local.local_album.media.MediaItem item) {
        return item == null ? null : getMediaItemById(item.mediaId);
    }

    /**
     * Package-private and reached from DeleteConfirmListener after the dialog is dismissed. The
     * selection is cleared before select mode is left, so the title and panel no longer count the
     * deleted photos, and reloadFolders(false) then starts a rescan.
     */
    static void deleteSelected(LocalAlbumFragment fragment, SelectionController.SelectedItems selection) {
        if (fragment == null || selection == null)
            return;

        AlbumDataManager dataManager = AlbumApplication.getInstance().getLocalAlbum();
        for (Map.Entry<Integer, com.zenvaren.albumapp.local.local_album.media.MediaItem> entry : selection.entrySet()) {
            // Each selected grid item is mapped to its LocalPhoto by media id and deleted one at a
            // time.
            dataManager.deletePhoto(getMediaByItem(entry.getValue()));
        }

        selection.clear();
        fragment.setSelectMode(false);
        fragment.reloadFolders(false);
    }

    /**
     * Wraps the LocalPhoto for the id in a data-layer MediaItem, passing the application as
     * context and the id again.
     */
    public static MediaItem createMediaFromId(int id) {
        LocalPhoto photo = getMediaById(id);
        return new MediaItem(photo, AlbumApplication.getInstance(), id);
    }

    /*-----------------------------------------------------------------------------*/
    /* Instances. */
    /*-----------------------------------------------------------------------------*/

    private static ShareDialog2 shareDialog;
}
