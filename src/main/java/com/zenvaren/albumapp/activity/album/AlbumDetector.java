/*
 * Finds album photos with faces and delivers cropped face bitmaps to a ResultCallback. detectAlbum
 * turns each photo into a readable local file path and hands the list to scanFiles. scanFiles
 * records the album id, passes the paths to StringMatcher.matches and creates one
 * DetectEventListener. When that listener sees message 2100 for the same album, notifyDetected
 * starts an AddressTask with AlbumDetectHandler, which fills covers and calls back. The activity
 * is held only weakly, and every step stops once it is gone or marked destroyed.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenvaren.albumapp.GlobalMessageManager;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.assistant.FaceRegionCropper;
import com.zenvaren.albumapp.assistant.StringMatcher;
import com.zenvaren.albumapp.db.FacePositionDao;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.config.AddressTask;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AlbumDetector
{
    /**
     * With a null activity, activityRef stays null, so notifyDetected never starts a detect task
     * for this instance.
     */
    public AlbumDetector(final BaseActivity activity, final ResultCallback callback)
    {
        if (activity != null)
        {
            activityRef = new WeakReference<>(activity);
        }
        setCallback(callback);
    }

    public interface ResultCallback
    {
        void onBitmapsLoaded(ArrayList<Bitmap> coverBitmaps);
    }


    /**
     * 从给定的facinfo当中读取脸部区域的bitmap
     */
    protected ArrayList<Bitmap> loadBitmaps(final FacePositionDao.FaceInfo info)
    {
        return FaceRegionCropper.decodeRegions(info.path, info.rects);
    }

    protected void runDetectTask(final Context context, final String noUsed)
    {
        final AddressTask t = new AddressTask(context);
        t.start(new AlbumDetectHandler(this));
    }

    public void setCallback(final ResultCallback callback)
    {
        // The callback is only replaced when a different one is given, and passing null removes
        // the current callback.
        if (mCallback != callback)
        {
            mCallback = null;
            mCallback = callback;
        }
    }

    /**
     * 扫描相册图片，找到有脸的照片
     *
     * @param photos 照片列表
     */
    public void detectAlbum(final PhotoInfoCatalog.PhotoInfo album, final ArrayList<Photo> photos)
    {
        // A null album or a null or empty photo list does nothing, and mAlbumPath keeps its old
        // value.
        if (album != null && photos != null && !(photos.size() == 0))
        {
            final ArrayList<String> files = new ArrayList<>();
            mAlbumPath = album.id;
            Photo tmppt;
            String path;
            File pf;
            for (Photo photo : photos)
            {
                tmppt = photo;
                // Normal photos use their own path; any other photo is looked up through its
                // cached image copy.
                if (tmppt.isNormal())
                {
                    path = tmppt.getPath();
                } else
                {
                    path = ImageUtils.getCachedImagePath(tmppt);
                }

                // An exception while checking one path is swallowed, so only that photo is skipped
                // and the loop goes on.
                try
                {
                    if (!TextUtils.isEmpty(path))
                    {
                        pf = new File(path);
                        // Missing paths and directories are dropped, so only existing regular
                        // files reach scanFiles.
                        if (pf.exists() && pf.isFile())
                        {
                            LogUtil.error("", "detectAlbum add file :" + path);
                            files.add(path);
                        }
                    }
                } catch (final Exception e)
                {

                }
            }

            scanFiles(mAlbumPath, files);
        }
    }

    protected void notifyDetected(final String localId)
    {
        if (activityRef != null)
        {
            final BaseActivity activity = activityRef.get();
            if (activity != null)
            {
                if (!activity.isMarkedDestroyed())
                {
                    runDetectTask(activity, localId);
                }
            }
        }
    }

    public void scanFiles(final String albumId, final ArrayList<String> files)
    {
        // Nothing happens unless the album id passes AppUtil.isEmpty and at least one path is
        // given.
        if (!AppUtil.isEmpty(albumId) && files != null && files.size() != 0)
        {
            mAlbumPath = albumId;
            if (mAlbumPath == null)
            {
                mAlbumPath = "";
            }
            // The array keeps the list's iteration order, one slot per path.
            final String[] mFilearray = new String[files.size()];
            final Iterator<String> I = files.iterator();
            int index = 0;
            while (I.hasNext())
            {
                mFilearray[index] = I.next();
                index++;
            }
            StringMatcher.matches(mFilearray, albumId);
            // The listener is created once per detector and then reused on later scans.
            if (mGlobalListener == null)
            {
                mGlobalListener = new DetectEventListener(this);
            }
        }
    }

    /**
     * setCallback replaces this field, and AlbumDetectHandler.onResult reads it.
     */
    ResultCallback mCallback; // 回调
    /**
     * DetectEventListener calls equals on this value, so it must already be set by detectAlbum or
     * scanFiles when a message arrives.
     */
    String mAlbumPath = null; // 当前扫描的相册 id
    WeakReference<BaseActivity> activityRef = null; // 弱引用，防止内存泄露
    private GlobalMessageManager.Listener mGlobalListener;
    /**
     * AlbumDetectHandler.processQueue writes this list and onResult reads it; it is null when no
     * record had two or more faces.
     */
    ArrayList<Bitmap> covers = null;
}
