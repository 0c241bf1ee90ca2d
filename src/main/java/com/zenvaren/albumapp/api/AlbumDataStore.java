/*
 * Reads and writes album and photo rows through the app's ContentResolver, using
 * AlbumContentProvider for albums and PhotoContentProvider for photos. Album rows are matched by
 * album_id or album_uuid and by founder_id, which holds the logged-in user id or, when there is
 * none, the device id, so several lookups and writes branch on LoginManager state. Every album
 * read goes through readAlbum, which also runs queryPhotos to count the album's photos and, when
 * logged in, attaches the current user as a member. Callbacks run synchronously on the calling
 * thread before the method returns, and single-album queries call them only when an album was
 * built.
 */
package com.zenvaren.albumapp.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.db.AlbumContentProvider;
import com.zenvaren.albumapp.db.PhotoContentProvider;
import com.zenvaren.albumapp.usercenter.LoginManager;

import java.util.ArrayList;
import java.util.Date;

public class AlbumDataStore {

    /**
     * Source of the ContentResolver that each provider call obtains afresh.
     */
    private Context context;

    public AlbumDataStore(Context ctx) {
        context = ctx;
    }

    /**
     * Builds an album from the cursor's current row, which the caller must already have moved to
     * and must close afterwards. Returns null when a checked column is absent from the projection
     * or when uuid, name, cover, desc or local cover is null; id and founder id may be null.
     */
    private AlbumContract.PhotoInfo readAlbum(Cursor cursor) {
        final int INDEX_ALBUM_ID = cursor.getColumnIndex("album_id");
        final int INDEX_ALBUM_UUID = cursor.getColumnIndex("album_uuid");
        final int INDEX_ALBUM_NAME = cursor.getColumnIndex("album_name");
        final int INDEX_ALBUM_COVER = cursor.getColumnIndex("album_cover");
        final int INDEX_ALBUM_DESC = cursor.getColumnIndex("album_desc");
        final int INDEX_ALBUM_LOCAL_COVER = cursor.getColumnIndex("album_local_cover");
        final int INDEX_ALBUM_UPLOAD = cursor.getColumnIndex("album_upload");
        final int INDEX_ALBUM_TOPMOST = cursor.getColumnIndex("album_top_most");
        final int INDEX_ALBUM_CTIME = cursor.getColumnIndex("album_ctime");
        final int INDEX_ALBUM_UTIME = cursor.getColumnIndex("album_utime");
        final int INDEX_ALBUM_FOUNDERID = cursor.getColumnIndex("founder_id");

        // getColumnIndex gives -1 for a column the cursor lacks, so a projection missing any of
        // these makes every row read as null.
        if (INDEX_ALBUM_ID == -1 || INDEX_ALBUM_UUID == -1 || INDEX_ALBUM_NAME == -1
                || INDEX_ALBUM_COVER == -1 || INDEX_ALBUM_DESC == -1 || INDEX_ALBUM_LOCAL_COVER == -1
                || INDEX_ALBUM_TOPMOST == -1 || INDEX_ALBUM_FOUNDERID == -1) {
            return null;
        } else {
            String id = cursor.getString(INDEX_ALBUM_ID);
            String uuid = cursor.getString(INDEX_ALBUM_UUID);
            String name = cursor.getString(INDEX_ALBUM_NAME);
            String cover = cursor.getString(INDEX_ALBUM_COVER);
            String desc = cursor.getString(INDEX_ALBUM_DESC);
            String local = cursor.getString(INDEX_ALBUM_LOCAL_COVER);
            int upload = cursor.getInt(INDEX_ALBUM_UPLOAD);
            String createtime = cursor.getString(INDEX_ALBUM_CTIME);
            String updatetime = cursor.getString(INDEX_ALBUM_UTIME);
            int topmost = cursor.getInt(INDEX_ALBUM_TOPMOST);
            String founderid = cursor.getString(INDEX_ALBUM_FOUNDERID);
            if (uuid == null || null == name || null == cover || null == desc
                    || null == local) {
                return null;
            } else {
                // The remaining columns go into fields whose names differ from the columns:
                // album_ctime fills both createTime and modifyTime, album_utime goes to sourceUrl
                // and album_top_most to width, the field that updateAlbumTopMost and insertAlbum
                // write back to that column.
                AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo(id, uuid, name, cover, desc, local, upload, founderid);
                album.createTime = createtime;
                album.sourceUrl = updatetime;
                album.modifyTime = createtime;
                album.width = topmost;
                // Photos are looked up by album.url, the field the insert and update methods write
                // to album_uuid. This runs a second provider query while the album cursor is still
                // open, and queryPhotos has already dropped rows flagged 2, so they are never
                // counted.
                ArrayList<Photo> photos = this.queryPhotos(album.url, 0, null);
                // orientation works as a counter: with three photos of which two report
                // isNormal(), it rises by two over its starting value.
                for (int i =0; i < photos.size(); i++) {
                    if (photos.get(i).isNormal()) {
                        album.orientation++;
                    }
                }
                // Only when logged in is the photos field replaced by a one-member list describing
                // the current user from the login store and ownerFlag set to 1; logged-out reads
                // leave both as the constructor set them.
                if (true == LoginManager.getInstance().isLoggedIn()) {
                    album.photos = new ArrayList<AlbumMember>();

                    AlbumMember member = new AlbumMember();
                    member.nickName = LoginManager.getInstance().getStore().getNickname();
                    member.head180 = LoginManager.getInstance().getStore().getAvatarUrl();
                    // qid and uid both receive the same user id.
                    member.qid = LoginManager.getInstance().getStore().getQid();
                    member.uid = LoginManager.getInstance().getStore().getQid();
                    // Copies the row's founder_id, which can differ from the current user's id,
                    // for example on an album still stored under the device id.
                    member.founderId = founderid;

                    album.photos.add(member);
                    album.ownerFlag = 1;
                }
                // status is set to 0 on every album this method returns, whatever the row holds.
                album.status = 0;
                return album;
            }
        }
    }

    /**
     * Insert a photo into a target album
     * @param albumId the target album identifier
     * @param photo the photo object being inserted
     * @return true if insertion success; false otherwise
     */
    private boolean insertPhoto(String albumId, Photo photo) {
        return insertPhotoRow(albumId, photo);//直接插入
    }

    /**
     * Writes one photo row and reports success as a non-null Uri from the provider. The
     * getter-to-column pairing must stay in step with the constructor arguments queryPhotos reads
     * back and with updatePhoto, which writes most of the same columns from the same getters.
     */
    private boolean insertPhotoRow(String albumId, Photo photo) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("photo_path", photo.getPath());
        values.put("photo_size", photo.getDisplaySize());
        values.put("photo_name", photo.getLocation());
        values.put("photo_uuid", photo.albumKey);
        values.put("photo_albumid", albumId);
        values.put("photo_desc", photo.getAddress());
        values.put("photo_bucket", photo.getLocationName());
        values.put("photo_bucketname", photo.getRegionName());
        values.put("photo_width", photo.getThumbWidth());
        values.put("photo_height", photo.getThumbHeight());
        values.put("photo_latitude", photo.getLatitude());
        values.put("photo_longitude", photo.getLongitude());
        // photo_orientation receives getCreateTime(), and queryPhotos passes this column back as
        // the orientation constructor argument.
        values.put("photo_orientation", photo.getCreateTime());

        Date date = AlbumApplication.getCurrentDate();
        long now = date.getTime();
        // photo_create_time stores the raw timestamp and photo_shoot_time the same instant
        // formatted by AlbumApplication.formatTimestamp, so both derive from photo.timestamp.
        String shootTime = AlbumApplication.formatTimestamp(photo.timestamp);

        values.put("photo_create_time", photo.timestamp);
        values.put("photo_modity_time", photo.modifiedTime);
        values.put("photo_shoot_time", shootTime);
        values.put("photo_is_upload", photo.getType());
        values.put("photo_id", photo.uid);
        values.put("photo_position", photo.getLocationDesc());

        // A null Uri counts as failure; nothing is caught here, so provider exceptions reach the
        // caller.
        Uri uri = resolver.insert(PhotoContentProvider.contentUri, values);
        if (uri != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up an album by album_id across all founders and builds it from the first matching row
     * only. Returns null when the cursor is null, no row matches or readAlbum rejects the row, and
     * the callback is then not called.
     */
    public AlbumContract.PhotoInfo queryAlbumById(final String albumId, final PhotoCallbacks.PhotoSelectCallback callback) {
        AlbumContract.PhotoInfo album = null;
        ContentResolver resolver = context.getContentResolver();
        // The projection must contain every column readAlbum checks, or readAlbum returns null for
        // every row.
        final String[] PROJECTION = {
                "album_id",
                "album_uuid",
                "album_name",
                "album_cover",
                "album_desc",
                "album_local_cover",
                "album_ctime",
                "album_utime",
                "album_upload",
                "album_top_most",
                "founder_id"};

        String SELECTION = "album_id = ?";
        final String[] SELECTION_ARGS = {albumId};

        // A null sortOrder leaves row order to the provider, so with repeated album_id values the
        // row that gets read is not fixed.
        Cursor cursor = resolver.query(AlbumContentProvider.contentUri, PROJECTION, SELECTION, SELECTION_ARGS, null);
        if (cursor != null && cursor.moveToNext()) {
            album = readAlbum(cursor);
            // The cursor is closed after readAlbum has finished its nested photo query and before
            // the callback runs.
            cursor.close();
            if (null != callback) {
                if (null != album) {//存在回调数据
                    callback.onPhotoSelected(album);
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return album;
    }

    /**
     * Query one album with albumId and founderId
     */
    public AlbumContract.PhotoInfo queryAlbumByIdAndFounder(final String albumId,
                                                        final String founderId, final PhotoCallbacks.PhotoSelectCallback callback) {
        // An empty or null founderId returns null at once, with no query and no callback;
        // queryAlbumForCurrentUser relies on this when no user id is set.
        AlbumContract.PhotoInfo album = null;
        if (TextUtils.isEmpty(founderId)) {
            return album;
        }
        ContentResolver resolver = context.getContentResolver();
        final String[] PROJECTION = {
                "album_id",
                "album_uuid",
                "album_name",
                "album_cover",
                "album_desc",
                "album_local_cover",
                "album_ctime",
                "album_utime",
                "album_upload",
                "album_top_most",
                "founder_id"};

        // Both keys must match, so an album stored under the device id is not found when founderId
        // is the user id, and the reverse.
        String SELECTION = "album_id = ? and founder_id = ? ";
        final String[] SELECTION_ARGS = {albumId, founderId};

        Cursor cursor = resolver.query(AlbumContentProvider.contentUri,
                PROJECTION, SELECTION, SELECTION_ARGS, null);
        if (cursor != null && cursor.moveToNext()) {
            album = readAlbum(cursor);
            cursor.close();
            if (null != callback) {
                if (null != album) {// 存在回调数据
                    callback.onPhotoSelected(album);
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return album;
    }


    /**
     * Collects album_id values from a query with no selection, so all album rows are scanned. The
     * callback is called exactly once with the final list, which is empty when the cursor is null
     * or a column is missing.
     */
    public ArrayList<String> queryAlbumIds(final int type, final String path, final PhotoCallbacks.StringListCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<String> paths = new ArrayList<String>();
        final String[] PROJECTION = {
                "album_id",
                "album_uuid",
                "founder_id",
                "album_upload"};
        String SELECTION = null;

        String[] SELECTION_ARGS = null;

        Cursor cursor = resolver.query(AlbumContentProvider.contentUri, PROJECTION, SELECTION, SELECTION_ARGS, null);
        if (cursor != null) {
            final int INDEX_ALBUM_ID = cursor.getColumnIndex("album_id");
            final int INDEX_ALBUM_UUID = cursor.getColumnIndex("album_uuid");
            final int INDEX_ALBUM_FOUNDERID = cursor.getColumnIndex("founder_id");
            final int INDEX_ALBUM_UPLOAD = cursor.getColumnIndex("album_upload");

            // Missing columns yield an empty list, delivered to the callback before this early
            // return so that path also reports once.
            if (INDEX_ALBUM_ID == -1 || INDEX_ALBUM_UUID == -1
                    || INDEX_ALBUM_FOUNDERID == -1
                    || INDEX_ALBUM_UPLOAD == -1) {
                cursor.close();
                if (null != callback) {
                    callback.onPathsLoaded(paths);
                }
                return paths;
            } else {
                String localUserId = LoginManager.getInstance().getUserId();
                String deviceId = LoginManager.getInstance().getDeviceId();
                while (cursor.moveToNext()) {
                    // Reads the album_id column; album_uuid is required in the projection above
                    // but not read.
                    String uuid = cursor.getString(INDEX_ALBUM_ID);
                    String founderid = cursor.getString(INDEX_ALBUM_FOUNDERID);
                    int upload = cursor.getInt(INDEX_ALBUM_UPLOAD);
                    if (uuid != null && !uuid.isEmpty()) {
                        // 只匹配当前登陆用户的相册
                        if (upload == 0) {
                            // Only rows with upload flag 0 get here. A row qualifies when
                            // founder_id equals the non-empty user id ignoring case, or else
                            // equals the device id; for example, with no user id and device id
                            // "ab12", a row founded by "AB12" is included.
                            if (!TextUtils.isEmpty(localUserId)
                                    && !TextUtils.isEmpty(founderid)
                                    && localUserId.compareToIgnoreCase(founderid) == 0) {
                                paths.add(uuid);
                            } else if (!TextUtils.isEmpty(founderid)
                                    && founderid.compareToIgnoreCase(deviceId) == 0) {
                                paths.add(uuid);
                            }
                        }
                    }
                }
            }
            cursor.close();
        }
        if (null != callback) {
            callback.onPathsLoaded(paths);
        }
        return paths;
    }

    /**
     * Projection for queryPhotos. Columns are found by name, so order does not matter, but
     * removing any column that queryPhotos checks makes it return an empty list.
     */
    final static String[] PHOTO_COLUMNS = {
            "photo_path",
            "photo_size",
            "photo_name",
            "photo_uuid",
            "photo_albumid",
            "photo_desc",
            "photo_bucket",
            "photo_bucketname",
            "photo_width",
            "photo_height",
            "photo_latitude",
            "photo_longitude",
            "photo_orientation",
            "photo_create_time",
            "photo_modity_time",
            "photo_is_upload",
            "photo_id",
            "photo_shoot_time",
            "photo_position",
    };

    /**
     * Query local photos with the target album id
     *
     * @param albumId  the target album id
     * @param callback the callback object
     * @return the photo list
     */
    public ArrayList<Photo> queryPhotos(final String albumId, final int type, final PhotoCallbacks.PhotoListCallback callback) {
        // Loads the photo rows whose photo_albumid equals albumId. Returns a list, never null,
        // which is empty when the cursor is null or a required column is missing, and hands that
        // same list to the callback in every case.
        ContentResolver resolver = context.getContentResolver();
        final String[] PROJECTION = PHOTO_COLUMNS;
        String SELECTION = "photo_albumid = ?";
        final String[] SELECTION_ARGS = {albumId};
        ArrayList<Photo> photos = new ArrayList<Photo>();
        Cursor cursor = resolver.query(PhotoContentProvider.contentUri, PROJECTION,
                SELECTION, SELECTION_ARGS, null);
        if (cursor != null) {
            final int INDEX_PHOTO_PATH = cursor.getColumnIndex("photo_path");
            final int INDEX_PHOTO_SIZE = cursor.getColumnIndex("photo_size");
            final int INDEX_PHOTO_NAME = cursor.getColumnIndex("photo_name");
            final int INDEX_PHOTO_UUID = cursor.getColumnIndex("photo_uuid");
            final int INDEX_PHOTO_DESC = cursor.getColumnIndex("photo_desc");
            final int INDEX_PHOTO_BUCKET = cursor.getColumnIndex("photo_bucket");
            final int INDEX_PHOTO_BUCKET_NAME = cursor.getColumnIndex("photo_bucketname");
            final int INDEX_PHOTO_WIDTH = cursor.getColumnIndex("photo_width");
            final int INDEX_PHOTO_HEIGHT = cursor.getColumnIndex("photo_height");
            final int INDEX_PHOTO_LATITUTE = cursor.getColumnIndex("photo_latitude");
            final int INDEX_PHOTO_LONGITUDE = cursor.getColumnIndex("photo_longitude");
            final int INDEX_PHOTO_ORIENTATION = cursor.getColumnIndex("photo_orientation");
            final int INDEX_PHOTO_CREATE_TIME = cursor.getColumnIndex("photo_create_time");
            final int INDEX_PHOTO_UPDATE_TIME = cursor.getColumnIndex("photo_modity_time");
            final int INDEX_PHOTO_IS_UPLOAD = cursor.getColumnIndex("photo_is_upload");
            final int INDEX_PHOTO_ID = cursor.getColumnIndex("photo_id");
            final int INDEX_PHOTO_ALBUMID = cursor.getColumnIndex("photo_albumid");
            final int INDEX_PHOTO_SHOOT_TIME = cursor.getColumnIndex("photo_shoot_time");
            final int INDEX_PHOTO_POSITION = cursor.getColumnIndex("photo_position");

            // A missing column leaves the list empty rather than failing; the cursor is still
            // closed below.
            if (INDEX_PHOTO_PATH == -1 || INDEX_PHOTO_SIZE == -1
                    || INDEX_PHOTO_NAME == -1 || INDEX_PHOTO_UUID == -1
                    || INDEX_PHOTO_DESC == -1 || INDEX_PHOTO_BUCKET == -1
                    || INDEX_PHOTO_BUCKET_NAME == -1 || INDEX_PHOTO_WIDTH == -1
                    || INDEX_PHOTO_HEIGHT == -1 || INDEX_PHOTO_LATITUTE == -1
                    || INDEX_PHOTO_LONGITUDE == -1 || INDEX_PHOTO_ORIENTATION == -1
                    || INDEX_PHOTO_CREATE_TIME == -1 || INDEX_PHOTO_UPDATE_TIME == -1
                    || INDEX_PHOTO_IS_UPLOAD == -1 || INDEX_PHOTO_ID == -1
                    || INDEX_PHOTO_ALBUMID == -1 || INDEX_PHOTO_POSITION == -1) {
                // can't parse the photo object
            } else {
                while (cursor.moveToNext()) {
                    // The upload flag is read first so that flagged rows are skipped before
                    // anything else is read; every caller, including readAlbum's count and
                    // addPhotoIfAbsent's duplicate check, therefore ignores rows with flag 2.
                    int ptype = cursor.getInt(INDEX_PHOTO_IS_UPLOAD);

                    if (ptype == 2) {//已删除的photo记录
                        continue;
                    }
                    String path = cursor.getString(INDEX_PHOTO_PATH);
                    long size = cursor.getLong(INDEX_PHOTO_SIZE);
                    String name = cursor.getString(INDEX_PHOTO_NAME);
                    String uuid = cursor.getString(INDEX_PHOTO_UUID);
                    String desc = cursor.getString(INDEX_PHOTO_DESC);
                    String bucket = cursor.getString(INDEX_PHOTO_BUCKET);
                    String bucketName = cursor.getString(INDEX_PHOTO_BUCKET_NAME);
                    long width = cursor.getLong(INDEX_PHOTO_WIDTH);
                    long height = cursor.getLong(INDEX_PHOTO_HEIGHT);
                    double latitude = cursor.getDouble(INDEX_PHOTO_LATITUTE);
                    double longitude = cursor.getDouble(INDEX_PHOTO_LONGITUDE);
                    long orientation = cursor.getLong(INDEX_PHOTO_ORIENTATION);
                    long created = cursor.getLong(INDEX_PHOTO_CREATE_TIME);
                    long updated = cursor.getLong(INDEX_PHOTO_UPDATE_TIME);
                    String photoId = cursor.getString(INDEX_PHOTO_ID);
                    String photoAlbumId = cursor.getString(INDEX_PHOTO_ALBUMID);
                    String shootTime = cursor.getString(INDEX_PHOTO_SHOOT_TIME);
                    String locationDesc = cursor.getString(INDEX_PHOTO_POSITION);

                    // Rows without path, uuid, bucket or bucket name are dropped silently; name,
                    // desc and the remaining strings may still be null in the result.
                    if (null == path || uuid == null || null == bucket
                            || null == bucketName) {
                        // can't parse the photo object
                    } else {
                        Photo photo = new Photo(created, updated, path, name,
                                desc, size, width, height, latitude, longitude,
                                bucket, bucketName, orientation, ptype, uuid);
                        photo.uid = photoId;
                        photo.albumId = photoAlbumId;
                        // photo_shoot_time goes back into place, the field updatePhoto writes to
                        // that column, while insertPhotoRow fills it from the formatted timestamp.
                        photo.place = shootTime;
                        photo.locationDesc = locationDesc;
                        photos.add(photo);
                    }
                }
            }
            cursor.close();
        }
        if (null != callback) {
            callback.onPhotosLoaded(photos);
        }
        return photos;
    }

    /**
     * Update album top most
     *
     * @param album
     *          the target album
     * @return
     *          true if update success; false otherwise
     */
    public boolean updateAlbumTopMost(final AlbumContract.PhotoInfo album) {
        // Writes album.width to album_top_most for the album's uuid under its current owner. With
        // a user id set, rows founded by the device id are first moved to the user id: an album
        // created as "dev1" before login as "u9" becomes "u9" and is then matched by the second
        // update. Returns true only if the top-most update changed a row; the move's result and
        // exceptions are ignored.
        boolean find = false;
        ContentResolver resolver = context.getContentResolver();
        if(!TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
            ContentValues update1 = new ContentValues();
            update1.put("founder_id", LoginManager.getInstance().getUserId());
            String SELECTION1 = "album_uuid = ? and founder_id = ? ";
            String[] SELECTION_ARGS1 = {album.url, LoginManager.getInstance().getDeviceId()};
            try {
                int ret1 = resolver.update(AlbumContentProvider.contentUri, update1, SELECTION1, SELECTION_ARGS1);
            } catch (Exception ex) {

            }

            ContentValues update = new ContentValues();
            update.put("album_top_most", album.width);
            String SELECTION = "album_uuid = ? and founder_id = ? ";
            String[] SELECTION_ARGS = {album.url, LoginManager.getInstance().getUserId()};
            int ret2 = resolver.update(AlbumContentProvider.contentUri, update, SELECTION, SELECTION_ARGS);
            if(ret2 > 0) {
                find = true;
            }
        }else {
            // Without a user id only the device-id row is updated and no ownership move happens.
            ContentValues update = new ContentValues();
            update.put("album_top_most", album.width);
            String SELECTION = "album_uuid = ? and founder_id = ? ";
            String[] SELECTION_ARGS = {album.url, LoginManager.getInstance().getDeviceId()};
            int ret2 = resolver.update(AlbumContentProvider.contentUri, update, SELECTION, SELECTION_ARGS);
            if(ret2 > 0) {
                find = true;
            }
        }
        return find;
    }

    /**
     * Inserts a new album row owned by the user id, or by the device id when no user id is set.
     * The album object is stamped in place with one current time string for createTime, sourceUrl
     * and modifyTime, so album_ctime and album_utime start equal. The callback runs only on
     * success and receives album.url.
     */
    public boolean insertAlbum(final AlbumContract.PhotoInfo album, final PhotoCallbacks.ResultCallback callback) {
        boolean res = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // album.id must be non-null, since isEmpty is called on it directly; when it is empty it
        // takes album.url, so album_id and album_uuid then hold the same value.
        if (album.id.isEmpty()) {
            album.id = album.url;
        }
        values.put("album_id", album.id);
        values.put("album_uuid", album.url);
        values.put("album_name", album.thumbnailUrl);
        values.put("album_cover", album.previewUrl);
        values.put("album_desc", album.originalUrl);
        values.put("album_local_cover", album.fallbackUrl);
        album.createTime = AlbumApplication.getCurrentTimeString();
        album.sourceUrl = album.createTime;
        album.modifyTime = album.createTime;
        values.put("album_ctime", album.createTime);
        values.put("album_utime", album.sourceUrl);
        values.put("album_upload", album.type);//需要上传的标志
        values.put("album_top_most", album.width);
        if(!TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
            values.put("founder_id", LoginManager.getInstance().getUserId());
        }else {
            values.put("founder_id", LoginManager.getInstance().getDeviceId());
        }
        Uri uri = resolver.insert(AlbumContentProvider.contentUri, values);
        if (uri != null) {
            res = true;
            if (null != callback) {
                callback.onResult(res, album.url);
            }
        }

        return res;
    }

    /**
     * Rewrites the descriptive columns of every row with this album_uuid, whatever its founder,
     * and sets album_utime to now. album_top_most and founder_id are not in these values, so they
     * keep their stored values. Only this first update counts toward the result; the later move
     * from device id to user id does not affect the return value, and its exceptions are
     * swallowed.
     */
    public boolean updateAlbum(final AlbumContract.PhotoInfo album, final PhotoCallbacks callback) {
        int count = 0;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("album_id", album.id);
        values.put("album_uuid", album.url);
        values.put("album_name", album.thumbnailUrl);
        values.put("album_cover", album.previewUrl);
        values.put("album_desc", album.originalUrl);
        values.put("album_local_cover", album.fallbackUrl);
        values.put("album_ctime", album.createTime);
        values.put("album_utime",
                AlbumApplication.getCurrentTimeString());
        values.put("album_upload", album.type);
        // Only the in-memory album changes here; description has no column among the written
        // values.
        if(TextUtils.isEmpty(album.description)) {
            album.description = LoginManager.getInstance().getUserId();
        }
        String SELECTION = "album_uuid = ?";
        final String[] SELECTION_ARGS = {album.url};
        int ret = resolver.update(AlbumContentProvider.contentUri, values,
                SELECTION, SELECTION_ARGS);
        count += ret;
        if(!TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
            ContentValues update = new ContentValues();
            update.put("founder_id", LoginManager.getInstance().getUserId());
            String SELECTION1 = "album_uuid = ? and founder_id = ? ";
            String[] SELECTION_ARGS1 = {album.url, LoginManager.getInstance().getDeviceId()};
            try {
                int ret1 = resolver.update(AlbumContentProvider.contentUri, update, SELECTION1, SELECTION_ARGS1);
            } catch (Exception ex) {

            }
        }
        return count > 0 ? true : false;
    }

    /**
     * Delete a photo
     * @param photo the photo instance
     * @param callback the callback object
     * @return true if delete success; false otherwise
     */
    public boolean deletePhoto(final Photo photo, PhotoCallbacks callback) {
        // Deletes every row matching the chosen key, so a key shared by several rows removes them
        // all. This removes rows outright, unlike flag 2, which queryPhotos only hides. Returns
        // true when at least one row was deleted.
        boolean res = true;
        ContentResolver resolver = context.getContentResolver();
        boolean iduid = true;//以id为标识
        // albumKey decides the key: when it is non-empty, photo_uuid is matched against albumKey,
        // and otherwise photo_id against uid; for example albumKey "" with uid "p7" gives
        // "photo_id = ?" bound to "p7".
        if (TextUtils.isEmpty(photo.albumKey)) {
            iduid = true;
        } else {
            iduid = false;
        }
        String SELECTION = (iduid ? "photo_id" : "photo_uuid")
                + " = ?";
        String SELECTION_ARG = (iduid ? photo.uid : photo.albumKey);
        final String[] SELECTION_ARGS = {SELECTION_ARG};
        res = resolver.delete(PhotoContentProvider.contentUri, SELECTION,
                SELECTION_ARGS) > 0;
        return res;
    }

    /**
     * Removes the album's rows under both owners, the user id when set and the device id when set,
     * so a uuid stored under each is deleted in both places. With neither id set, no delete runs
     * and the result is false.
     */
    public boolean deleteAlbum(final String path, PhotoCallbacks callback) {
        boolean res = false;
        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        String usreid = LoginManager.getInstance().getUserId();
        if(!TextUtils.isEmpty(usreid))  {
            String SELECTION = "album_uuid = ? and founder_id = ?";
            final String[] SELECTION_ARGS = {path, usreid};
            int ret = resolver.delete(AlbumContentProvider.contentUri, SELECTION, SELECTION_ARGS);
            count += ret;
        }
        String deviceId = LoginManager.getInstance().getDeviceId();
        if(!TextUtils.isEmpty(deviceId)) {
            String SELECTION = "album_uuid = ? and founder_id = ?";
            final String[] SELECTION_ARGS = {path, deviceId};
            int ret = resolver.delete(AlbumContentProvider.contentUri, SELECTION, SELECTION_ARGS);
            count += ret;
        }
        // res is still false here, so the result is false exactly when no row was deleted.
        return count > 0 ? true : res;
    }

    /**
     * Add a photo if absent from album with path
     * @param albumKey the target album path
     * @param photo the photo instance object
     * @return true if add photo success; false otherwise
     */
    public boolean addPhotoIfAbsent(final String albumKey, final Photo photo) {
        // Compares against the album's photos as queryPhotos returns them, so rows flagged 2 are
        // not considered and an equal photo among them does not block insertion. A photo counts as
        // present only when the path matches ignoring case and the modified time and display size
        // are equal; the same path with a larger size is inserted as a further row.
        ArrayList<Photo> photos = this.queryPhotos(albumKey, 0, null);
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).filePath.compareToIgnoreCase(photo.filePath) == 0) {//文件名相同时
                if (photos.get(i).getModifiedTime() == photo.getModifiedTime()//时间及大小相同
                        && photos.get(i).getDisplaySize() == photo.getDisplaySize()) {
                    // false covers both a detected duplicate and, through insertPhoto, a failed
                    // insert, so callers cannot tell them apart.
                    return false;
                }
            }
        }
        return this.insertPhoto(albumKey, photo);
    }

    /**查询方法接口
     * Query one album with albumId for current login user
     */
    public AlbumContract.PhotoInfo queryAlbumForCurrentUser(final String albumId,
                                                        final PhotoCallbacks.PhotoSelectCallback callback) {
        // With no user id this returns null, because queryAlbumByIdAndFounder rejects an empty
        // founder.
        return queryAlbumByIdAndFounder(albumId,
                LoginManager.getInstance().getUserId(), callback);
    }

    /**
     * Query one album with uuid and founderId
     */
    public AlbumContract.PhotoInfo queryAlbumByUuid(final String uuid,
                                                final String founderId, final PhotoCallbacks.PhotoSelectCallback callback) {
        // Unlike queryAlbumByIdAndFounder, there is no empty-founder guard: founderId is bound to
        // the query as given, and only the first matching row is read.
        AlbumContract.PhotoInfo album = null;
        ContentResolver resolver = context.getContentResolver();
        final String[] PROJECTION = {
                "album_id",
                "album_uuid",
                "album_name",
                "album_cover",
                "album_desc",
                "album_local_cover",
                "album_ctime",
                "album_utime",
                "album_upload",
                "album_top_most",
                "founder_id"};

        String SELECTION = "album_uuid = ? and founder_id = ? ";

        final String[] SELECTION_ARGS = {uuid, founderId};

        Cursor cursor = resolver.query(AlbumContentProvider.contentUri,
                PROJECTION, SELECTION, SELECTION_ARGS, null);
        if (cursor != null && cursor.moveToNext()) {
            album = readAlbum(cursor);
            cursor.close();
            if (null != callback) {
                if (null != album) {// 存在回调数据
                    callback.onPhotoSelected(album);
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return album;
    }

    /**
     * Rewrites every photo column except photo_uuid on the rows matched the same way as
     * deletePhoto, so the matching key itself is left as it is. Returns true when at least one row
     * changed.
     */
    public boolean updatePhoto(final Photo photo, PhotoCallbacks callback) {
        boolean res = true;
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("photo_path", photo.getPath());
        values.put("photo_size", photo.getDisplaySize());
        values.put("photo_name", photo.getLocation());
        values.put("photo_albumid", photo.albumId);
        values.put("photo_desc", photo.getAddress());
        values.put("photo_bucket", photo.getLocationName());
        values.put("photo_bucketname", photo.getRegionName());
        values.put("photo_width", photo.getThumbWidth());
        values.put("photo_height", photo.getThumbHeight());
        values.put("photo_latitude", photo.getLatitude());
        values.put("photo_longitude", photo.getLongitude());
        values.put("photo_orientation", photo.getCreateTime());
        values.put("photo_create_time", photo.getTimestamp());
        // Uses the current time in milliseconds, whatever photo.modifiedTime holds.
        values.put("photo_modity_time", AlbumApplication.getCurrentDate().getTime());
        values.put("photo_is_upload", photo.getType());
        values.put("photo_id", photo.uid);
        values.put("photo_shoot_time", photo.place);
        values.put("photo_position", photo.locationDesc);

        boolean iduid = true;//以id为标识
        if(TextUtils.isEmpty(photo.albumKey)) {
            iduid = true;
        }else{
            iduid = false;
        }
        String SELECTION = (iduid ? "photo_id" : "photo_uuid")
                + " = ?";
        String SELECTION_ARG = (iduid ? photo.uid : photo.albumKey);
        final String[] SELECTION_ARGS = { SELECTION_ARG};
        res = resolver.update(PhotoContentProvider.contentUri, values,
                SELECTION, SELECTION_ARGS) > 0;
        return res;
    }
    /**
     * Query one album with albumId for local user
     */
    public AlbumContract.PhotoInfo queryAlbumForLocalUser(final String albumId,
                                                      final PhotoCallbacks.PhotoSelectCallback callback) {
        // Albums stored while logged out carry the device id as founder, so this finds them by
        // album_id.
        return queryAlbumByIdAndFounder(albumId, LoginManager.getInstance().getDeviceId(), callback);
    }

    /**
     * Query one album with albumId for any user
     */
    public AlbumContract.PhotoInfo queryAlbumForAnyUser(final String albumId,
                                                    final PhotoCallbacks.PhotoSelectCallback callback) {
        // Tries the user id first, then the device id. The callback fires at most once, because
        // each query calls it only for a built album and the second query runs only when the first
        // returned null.
        AlbumContract.PhotoInfo album = queryAlbumForCurrentUser(albumId, callback);
        if (album == null) {
            album = queryAlbumForLocalUser(albumId, callback);
        }
        return album;
    }

    /**
     * Matches album_uuid alone across all founders and reads the first row; with no sort order,
     * which owner's row that is depends on the provider.
     */
    public AlbumContract.PhotoInfo queryAlbumByUuidOnly(final String albumUuid, final PhotoCallbacks.PhotoSelectCallback callback) {
        AlbumContract.PhotoInfo album = null;
        ContentResolver resolver = context.getContentResolver();
        final String[] PROJECTION = {
                "album_id",
                "album_uuid",
                "album_name",
                "album_cover",
                "album_desc",
                "album_local_cover",
                "album_ctime",
                "album_utime",
                "album_upload",
                "album_top_most",
                "founder_id"};

        String SELECTION = "album_uuid = ?";
        final String[] SELECTION_ARGS = {albumUuid};

        Cursor cursor = resolver.query(AlbumContentProvider.contentUri, PROJECTION, SELECTION, SELECTION_ARGS, null);
        if (cursor != null && cursor.moveToNext()) {
            album = readAlbum(cursor);
            cursor.close();
            if (null != callback) {
                if (null != album) {//存在回调数据
                    callback.onPhotoSelected(album);
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return album;
    }

    public AlbumContract.PhotoInfo queryAlbumByUuidForCurrentUser(final String albumUuid, final PhotoCallbacks.PhotoSelectCallback callback) {
        return this.queryAlbumByUuid(albumUuid, LoginManager.getInstance().getUserId(), callback);
    }
    /**
     * 本地影集为本地登录用户创建，此时user id即为device id
     */
    public AlbumContract.PhotoInfo queryAlbumByUuidForLocalUser(final String albumUuid, final PhotoCallbacks.PhotoSelectCallback callback) {
        return this.queryAlbumByUuid(albumUuid, LoginManager.getInstance().getDeviceId(), callback);
    }
    /**
     * Same fallback order as queryAlbumForAnyUser, keyed by uuid: user id first, then device id,
     * with the callback firing at most once.
     */
    public AlbumContract.PhotoInfo queryAlbumByUuidForAnyUser(final String albumUuid, final PhotoCallbacks.PhotoSelectCallback callback) {
        AlbumContract.PhotoInfo album = this.queryAlbumByUuidForCurrentUser(albumUuid, callback);
        if (album == null) {
            album = this.queryAlbumByUuidForLocalUser(albumUuid, callback);
        }
        return album;
    }
}
