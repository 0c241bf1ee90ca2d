/*
 * Runs album uploads on the IntentService worker thread and reports every stage through in-process
 * local broadcasts. Each intent queues either one photo (upload_all 2) or all normal photos of an
 * album (upload_all 0) into pendingUploads, keyed by album. updatePrepareProgress then compresses
 * files as the upload model requires and sums their sizes into totalKb. The drain loop takes
 * albums one at a time: syncAlbum creates a single album remotely, uploadPhoto sends each photo
 * through uploadFile, and onProgress accumulates doneKb so percentages are 100*doneKb/totalKb.
 * pendingUploads is shared with query methods called from other threads, so each access holds its
 * lock, while compression and network calls run outside it.
 */
package com.zenvaren.albumapp.fileupload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.config.prefs.UserSettings;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncUploadingService extends IntentService implements Uploader.ProgressListener {
    /**
     * Assigned the running service in onHandleIntent; screens read progress through it.
     */
    public static AsyncUploadingService instance = null;
    public static String uploadAllKey = "upload_all";
    /**
     * KB totals behind every percentage: totalKb is summed during preparation and doneKb grows in
     * onProgress; both return to 0 once the queue has drained.
     */
    private long totalKb = 0;
    private long doneKb = 0;
    /**
     * Checked before each preparation and upload step; once true, the loops take no new work and
     * the album is reported with uploadAlbumFaild.
     */
    private boolean cancelled = false;
    /**
     * The progress queries answer only for the album whose url equals this value; it is empty when
     * no upload is running.
     */
    private String currentAlbumUuid = "";
    /**
     * Counters behind the "n/total" text of getProgressText; doneCount rises after each photo
     * attempt in the drain loop.
     */
    private int totalCount = 0;
    private int doneCount = 0;
    /**
     * isPreparing and isRunning compare against these. state is set to STATE_IDLE at the start of
     * each intent and to STATE_UPLOADING when the drain loop begins.
     */
    private int STATE_IDLE = 1;
    private int STATE_UPLOADING = 2;
    private int state = STATE_IDLE;
    // 上传模式
    private int uploadModel = 0;
    /**
     * Albums waiting to upload, each with the photos still to send. The drain loop removes a photo
     * after each attempt and removes the album when its turn ends. Lookups build probe keys
     * carrying only url, so they match only as far as PhotoInfo's equals and hashCode allow.
     */
    private HashMap<AlbumContract.PhotoInfo, ArrayList<Photo>> pendingUploads = new HashMap<AlbumContract.PhotoInfo, ArrayList<Photo>>();

    public AsyncUploadingService() {
        super("AsyncUploadingService");
    }

    /**
     * Returns the service set by onHandleIntent. Before one has run, it creates a plain object the
     * system never started, whose queries see an empty queue and an empty current album.
     */
    public static AsyncUploadingService getInstance() {
        if (instance == null) {
            instance = new AsyncUploadingService();
        }
        return instance;
    }

    private void updatePrepareProgress(AlbumContract.PhotoInfo album, ArrayList<Photo> photos) {
        // Steps are the cover of a single album plus one per photo; e.g. a single album with 3
        // photos has 4 steps and broadcasts 25, 50, 75 and 100. The local totalCount and doneCount
        // hide the fields of the same names, so preparation does not move getProgressText's
        // counter.
        int progressCount = 0;
        if (album.isSingle()) {
            progressCount++;
        }
        if (photos != null) {
            progressCount += photos.size();
        }
        int totalCount = progressCount;
        int doneCount = 0;
        if (this.cancelled) {
            return;
        }
        if (album.isSingle()) {
            // localPath is the file syncAlbum later uploads, and syncAlbum deletes it afterwards
            // when it differs from fallbackUrl, that is, when a compressed copy was made.
            album.localPath = album.fallbackUrl;
            switch (this.uploadModel) {
                case 0:
                    if (UserSettings.getInstance().getReleasePhotoModel() != 2) {
                        album.localPath = ImageUtils.compressImagePath(album.fallbackUrl);
                    }
                    break;
                case 1:
                    break;
                default:
                    album.localPath = ImageUtils.compressImagePath(album.fallbackUrl);
                    break;
            }
            this.totalKb = this.totalKb + getFileSizeKb(album.localPath);
            doneCount = 0 + 1;
            broadcastState("com.album.prepare_update_process", (int) (((float) 100) / totalCount), null, "", "", 0);
        }
        if (!this.cancelled && photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                Photo p = photos.get(i);
                String path = p.filePath;
                switch (this.uploadModel) {
                    case 0:
                        // When this condition is false there is no break, so control falls into
                        // case 1 and the original file is kept. compressImage runs only when the
                        // model is not 2, and after a successful compression the size is taken
                        // from p.hash.
                        if (UserSettings.getInstance().getReleasePhotoModel() != 2 && ImageUtils.compressImage(p)) {
                            path = p.hash;
                            break;
                        }
                    case 1:
                        break;
                    default:
                        if (ImageUtils.compressImage(p)) {
                            path = p.hash;
                            break;
                        }
                        break;
                }
                this.totalKb = this.totalKb + getFileSizeKb(path);
                // The size is added before the cancel check, so a photo reached at cancel time
                // still counts toward totalKb.
                if (this.cancelled) {
                    break;
                }
                doneCount++;
                broadcastState("com.album.prepare_update_process", (int) ((100f * ((float) doneCount)) / ((float) totalCount)), null, "", "", 0);
            }
        }
    }

    /**
     * index carries a percent for the progress actions and 0 for all others; succeed carries
     * uploadPhoto's 0/1/2 result for com.album.uploading. Every intent also carries
     * currentAlbumUuid, and the photo extras are added only when a photo is given.
     */
    private void broadcastState(String action, int index, Photo photo, String albumId, String speed, int succeed) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Only the album-finished action fetches the remote album by id and attaches it; without
        // an API object the intent goes out without that extra.
        if (action.compareTo("com.album.uploadAlbumOK") == 0) {
            AlbumApi api = UserCenterHelper.defaultRequest();
            if (api != null) {
                AlbumContract.PhotoInfo album = api.getAlbumInfo(albumId);
                Bundle b = new Bundle();
                b.putSerializable("remote_album_info", album);
                intent.putExtras(b);
            }
        }
        intent.putExtra("upload_index", index);
        intent.putExtra("upload_speed", speed);
        if (photo != null) {
            intent.putExtra("upload_photo_uuid", photo.albumKey);
            intent.putExtra("upload_photo_id", photo.uid);
            intent.putExtra("extra_photo_info", photo);
        }
        intent.putExtra("upload_album_id", albumId);
        intent.putExtra("album_uuid", this.currentAlbumUuid);
        intent.putExtra("upload_photo_succeed", succeed);
        // LocalBroadcastManager delivers only to receivers in this process, such as the one
        // UploadManager.register installs.
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }

    private boolean syncAlbum(AlbumContract.PhotoInfo album) {
        // Only single albums need remote creation, and all others return true at once. A single
        // album returns false when no API object is available or addAlbum fails. Its photos are
        // still attempted afterwards, but the album is then reported with uploadAlbumFaild.
        if (album.isSingle()) {
            AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            if (api != null) {
                if (!album.fallbackUrl.isEmpty()) {// 如果小相册上传了本地图片那么换为云盘图片url
                    // Uploads the cover prepared in updatePrepareProgress. When the upload gives
                    // nothing back, previewUrl keeps its old value and the album is still added.
                    String fallbackUrl = uploadFile(album.localPath);
                    // The paths differ, ignoring case, only when a compressed copy was made, so
                    // only that copy is deleted and never the original.
                    if (album.fallbackUrl.compareToIgnoreCase(album.localPath) != 0) {
                        FileUtils.deleteFile(album.localPath);
                    }
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        album.previewUrl = fallbackUrl;
                    }
                }
                if(api.addAlbum(album)) {
                    // Once the album exists remotely, the cached and stored copies are replaced
                    // and receivers get its id along with its url, the key the queue and the
                    // screens use.
                    album.type = 2;
                    album.height = 1;
                    AlbumCache.getInstance().replaceAlbum(album);
                    UserCenterHelper.createLoader(AlbumApplication.getInstance()).updateAlbum(album, (PhotoCallbacks) null);
                    Intent intent = new Intent();
                    intent.setAction("com.album.update.albumid");
                    intent.putExtra("upload_album_id", album.id);
                    intent.putExtra("album_uuid", album.url);
                    LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private boolean uploadPhoto(String albumId, Photo photo) {
        // Returns true only when both the cloud upload and addResource succeed (ok 2). ok is 0
        // when the source file is gone or no API object exists, and 1 for any other failure. The
        // value goes out in a com.album.uploading broadcast, except when no API object exists,
        // where nothing is sent.
        File f = new File(photo.getPath());
        int ok = 1;
        if (!f.exists()) {
            // A photo whose source file has vanished is deleted locally, and any compressed copy
            // at photo.hash is removed too.
            UserCenterHelper.defaultLoader().deletePhoto(photo, null);
            broadcastState("com.album.uploading", 0, photo, albumId, "", 0);
            if (photo.hash != null) {
                FileUtils.deleteFile(photo.hash);
            }
            ok = 0;
        } else {
            AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            if (api == null) {
                ok = 0;
            } else {
                String filePath = "";
                // A non-null photo.hash is the compressed copy made during preparation, and it is
                // sent instead of the original.
                if(photo.hash != null) {
                    filePath = photo.hash;
                } else {
                    filePath = photo.getPath();
                }
                File file = new File(filePath);
                // If the chosen file is missing, nothing is uploaded, ok stays 1 and updatePhoto
                // is skipped.
                if(file.exists()) {
                    photo.fileSize = file.length();
                    String newUrl = uploadFile(filePath);
                    if (newUrl != null) {
                        com.zenvaren.albumapp.cache.AlbumCache.saveUpload(filePath, "", newUrl);
                    }
                    // The compressed copy is deleted whether or not the upload worked.
                    if(photo.hash != null) {
                        FileUtils.deleteFile(photo.hash);
                    }
                    if (newUrl != null && newUrl.length() > 0) {
                        int oldWidth = photo.thumbWidth;
                        int oldHeight = photo.thumbHeight;
                        int newWidth = photo.thumbWidth;
                        int newHeight = photo.thumbHeight;
                        // When the compressed copy is sent, the full width and height replace the
                        // thumb size. E.g. a 200x150 thumb of a 1600x1200 photo sends 1600x1200,
                        // or 1200x1600 when getCreateTime() returns 90 or 270.
                        if(!TextUtils.isEmpty(photo.hash) && !TextUtils.isEmpty(filePath) && filePath.compareToIgnoreCase(photo.hash) == 0) {
                            newWidth = photo.width;
                            newHeight = photo.height;
                        }
                        if(photo.getCreateTime() == 90 || photo.getCreateTime() == 270) {
                            photo.thumbWidth = newHeight;
                            photo.thumbHeight = newWidth;
                        } else {
                            photo.thumbWidth = newWidth;
                            photo.thumbHeight = newHeight;
                        }
                        if (api.addResource(albumId, newUrl, photo)) {
                            ok = 2;
                            LogUtil.verbose("net", "图片同步成功了: " + photo.getPath());
                        } else {
                            ok = 1;
                            LogUtil.verbose("net", "图片同步失败了: " + photo.getPath());
                        }
                        // The thumb sizes are restored, so only the addResource request sees the
                        // changed values and updatePhoto stores the originals.
                        photo.thumbWidth = oldWidth;
                        photo.thumbHeight = oldHeight;
                    } else {
                        ok = 1;
                        LogUtil.verbose("net", "图片上传云盘失败了: " + photo.getPath());
                    }
                    if (ok == 2) {
                        photo.setType(2);
                    }

                    UserCenterHelper.createLoader(AlbumApplication.getInstance()).updatePhoto(photo, null);
                }
                broadcastState("com.album.uploading", 0, photo, albumId, "", ok);
            }
        }
        return ok == 2;
    }

    private void updateUploadProgress() {
        // Percent of bytes sent: doneKb 150 of totalKb 600 gives 25. With both at 0 the float
        // division yields NaN, which the int cast turns into 0.
        broadcastState("com.album.uploading_update_process", (int) ((((float) (100 * this.doneKb)) / ((float) this.totalKb))), null, "", "", 0);
    }

    private long getFileSize(String path) {
        // A null path counts as 0, and File.length() returns 0 for a missing file, so absent files
        // add nothing.
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        return f.length();
    }

    private long getFileSizeKb(String path) {
        // Whole KB rounded down: 1500 bytes count 1, and 900 bytes count 0.
        return getFileSize(path) / 1024;
    }

    /**
     * Returns null when fileMd5 gives an empty result. When the resolved block URL is empty, the
     * file is uploaded. Otherwise md5 is reused and the whole file is reported as done so the
     * progress still reaches its share.
     */
    private String uploadFile(String path) {
        String ret = null;
        LogUtil.verbose("net", "要上传到云盘: " + path);
        File file = new File(path);
        String md5 = FileUtils.fileMd5(file);
        if (!TextUtils.isEmpty(md5)) {
            String blockUrl = DownloadUrlResolver.resolveBlockUrl(md5, 50, 50);
            if (blockUrl == null || blockUrl.isEmpty()) {
                // Uploader reports its progress back through onProgress on this service, which
                // advances doneKb.
                ret = Uploader.upload(path, md5, this);
                LogUtil.verbose("net", "云盘上传成功: " + path);
            } else {
                ret = md5;
                // E.g. 3,000,000 bytes gives 2929 KB, added to doneKb in one step.
                long fileSizeKb = (long) ((int) (file.length() / 1024L));
                LogUtil.verbose("net", "曾经上传过: " + path);
                onProgress((int) fileSizeKb, "1MB/S");
            }
        }
        return ret;
    }

    public String getProgressText(String albumId) {
        // Builds text such as "3/5 " from doneCount+1 over totalCount for the current album, and
        // "" for any other album. doneCount is clamped to totalCount-1 in the field itself, so
        // after the last photo of five the text stays "5/5 " rather than "6/5 ".
        String progress = "";
        if (currentAlbumUuid.compareTo(albumId) == 0) {
            if (doneCount >= totalCount) {
                doneCount = totalCount - 1;
            }
            progress = (doneCount + 1) + "/" + totalCount + " ";
        }

        return progress;
    }

    @Override
    public void onProgress(int doneKb, String speed) {
        // Values are added together, so each call must pass the KB done since the previous call,
        // not a running total.
        this.doneKb += doneKb;
        broadcastState("com.album.uploading_update_speed", (int) ((((float) (100 * this.doneKb)) / ((float) this.totalKb))), null, "", speed, 0);
    }

    public boolean isPhotoQueued(Photo photo) {
        // Finds the queue entry by the photo's albumId, then compares that album's photos with
        // Photo.equals.
        synchronized (pendingUploads) {
            AlbumContract.PhotoInfo request = new AlbumContract.PhotoInfo();
            request.url = photo.albumId;
            ArrayList exist = pendingUploads.get(request);
            if (exist != null) {
                for (int i=0;i<exist.size();i++) {
                    Photo p = (Photo) exist.get(i);
                    if(p.equals(photo)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int getProgress(String albumId) {
        if (currentAlbumUuid.compareTo(albumId) == 0) {
            // Same 100*doneKb/totalKb percent the broadcasts use, and 0 for any other album.
            return (int) ((((float) (100 * this.doneKb)) / ((float) this.totalKb)));
        }
        return 0;
    }

    public boolean isPreparing(String albumId) {
        // Both checks require the album to be the current one; state then tells preparation
        // (STATE_IDLE) from the drain loop (STATE_UPLOADING).
        return currentAlbumUuid.compareTo(albumId) == 0 && state == STATE_IDLE;
    }

    public boolean isRunning(String albumId) {
        return currentAlbumUuid.compareTo(albumId) == 0 && state == STATE_UPLOADING;
    }

    public boolean isAlbumQueued(String uuid) {
        synchronized (pendingUploads) {
            AlbumContract.PhotoInfo request = new AlbumContract.PhotoInfo();
            request.url = uuid;
            return pendingUploads.containsKey(request);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time on its worker thread, so the counters and
        // state reset below serve this intent alone. The method returns without the final uploadOK
        // broadcast when the album can't be found, or when upload_all is 2 but no photo is given.
        int progressCount;
        this.state = STATE_IDLE;
        cancelled = false;
        totalCount = 0;
        doneCount = 0;
        // From here on, queries made through getInstance reach this running service.
        instance = this;
        broadcastState("com.album.prepare_start", 0, null, "", "", 0);
        String albumUuid = intent.getStringExtra("album_uuid");
        int uploadAll = intent.getIntExtra(uploadAllKey, 0);
        uploadModel = intent.getIntExtra("album_upload_model", 0);
        AlbumDataStore loader = UserCenterHelper.createLoader(AlbumApplication.getInstance());
        AlbumContract.PhotoInfo album;
        if (uploadAll == 2) {
            // The album is looked up in storage first and then in the memory cache; with neither
            // there is nothing to queue.
            album = loader.queryAlbumByUuidForAnyUser(albumUuid, null);
            if (album == null) {
                album = AlbumCache.getInstance().findAlbum(albumUuid);
                if (album == null) {
                    return;
                }
            }
            currentAlbumUuid = album.url;
            Photo photo = (Photo) intent.getSerializableExtra("upload_photo");
            if (photo == null) {
                return;
            }
            ArrayList<Photo> array = new ArrayList<Photo>();
            array.add(photo);
            synchronized (this.pendingUploads) {
                // An album already queued gets the photo appended to its list; otherwise this
                // one-photo list becomes its entry.
                ArrayList<Photo> exist = pendingUploads.get(album);
                if (exist != null) {
                    exist.add(photo);
                    totalCount++;
                } else {
                    pendingUploads.put(album, array);
                }
            }
            // Preparation progress and sizes cover only the photo just added, not photos that
            // were already queued. It compresses, so it runs outside the queue's lock.
            updatePrepareProgress(album, array);
        } else if (uploadAll == 0 && !TextUtils.isEmpty(albumUuid)) {
            ArrayList<Photo> photos1;
            currentAlbumUuid = albumUuid;
            album = loader.queryAlbumByUuidForAnyUser(albumUuid, null);
            if (album == null) {
                album = AlbumCache.getInstance().findAlbum(albumUuid);
                if (album == null) {
                    return;
                }
            }
            ArrayList<Photo> photos = loader.queryPhotos(album.url, 0, null);
            int i = 0;
            // Filters in place, advancing i only when a photo is kept; e.g. [normal, other,
            // normal] removes the middle entry and ends with 2 photos.
            while (true) {
                if (i >= photos.size()) {
                    photos1 = photos;
                    break;
                } else if (!photos.get(i).isNormal()) {
                    photos.remove(i);
                } else {
                    i++;
                }
            }
            synchronized (pendingUploads) {
                // A single album is queued even with no photos, so syncAlbum can still create it
                // remotely.
                if (album.isSingle() || photos1.size() > 0) {
                    ArrayList<Photo> exist = pendingUploads.get(album);
                    if (exist != null && photos1.size() > 0) {
                        exist.addAll(photos1);
                    } else {
                        pendingUploads.put(album, photos1);
                    }
                    totalCount += photos1.size();
                }
            }
            // Compression runs outside the queue's lock, so queue queries from the screens don't
            // wait for it.
            if (album.isSingle() || photos1.size() > 0) {
                updatePrepareProgress(album, photos1);
            }

        }
        synchronized (this.pendingUploads) {
            // Counts albums, not photos; the drain runs only when at least one album is queued.
            progressCount = this.pendingUploads.size();
        }
        if (progressCount > 0) {
            Map.Entry<AlbumContract.PhotoInfo, ArrayList<Photo>> next;
            state = STATE_UPLOADING;
            // Each pass takes whichever album the iterator yields first. Because that album is
            // removed at the end of its turn, the loop ends once the map is empty.
            while (true) {
                synchronized (this.pendingUploads) {
                    Iterator<Map.Entry<AlbumContract.PhotoInfo, ArrayList<Photo>>> it = this.pendingUploads.entrySet().iterator();
                    if (it.hasNext()) {
                        next = it.next();
                    } else {
                        break;
                    }
                }
                if (next != null) {
                    AlbumContract.PhotoInfo album2 = next.getKey();
                    // currentAlbumUuid follows the album being sent, so the progress queries
                    // switch to it.
                    currentAlbumUuid = album2.url;
                    boolean ok;
                    if (!cancelled) {
                        ok = syncAlbum(album2);
                        if (ok) {
                            updateUploadProgress();
                        }
                    } else {
                        ok = false;
                    }
                    while (!cancelled) {
                        Photo photo;
                        synchronized (this.pendingUploads) {
                            ArrayList<Photo> photos = next.getValue();
                            // An album with no photos left, such as a single album queued with
                            // none, goes straight to its finish broadcast.
                            if (photos == null || photos.size() <= 0) {
                                break;
                            }
                            // Photos are taken from the head of the list and removed only after
                            // the attempt, so isPhotoQueued still finds the one being sent.
                            photo = photos.get(0);
                        }
                        // a failed photo is skipped while the network is still available
                        if (!uploadPhoto(album2.id, photo) && !AlbumApplication.getInstance().isNetworkAvailable()) {
                            // When the network is down the loop stops with this photo still
                            // listed, and removing the album below drops it along with the rest.
                            break;
                        }
                        updateUploadProgress();
                        doneCount++;
                        synchronized (this.pendingUploads) {
                            next.getValue().remove(photo);
                        }
                    }
                    // The album result follows syncAlbum alone; failed photos don't change it.
                    if (ok) {
                        broadcastState("com.album.uploadAlbumOK", 0, null, album2.id, "", 0);
                    } else {
                        broadcastState("com.album.uploadAlbumFaild", 0, null, album2.id, "", 0);
                    }
                    synchronized (this.pendingUploads) {
                        this.pendingUploads.remove(next.getKey());
                    }
                }
            }
        }
        // Reset once the queue has drained, so getProgress and getProgressText return empty
        // results for any non-empty album id.
        this.currentAlbumUuid = "";
        this.totalKb = 0;
        this.doneKb = 0;
        broadcastState("com.album.uploadOK", 0, null, "", "", 0);
    }
}
