/*
 * Runs face detection over a list of photos, skipping missing files and photos whose path MD5
 * already has a stored FacePositionDao record. New results are saved with that path hash. doWork
 * makes a single pass and returns false, so the base loop ends after one call; it then drops the
 * list, so a later call returns at once. Progress replies go out only when a new result was found,
 * and then only if more than a second has passed since the last reply or the photo is the last
 * one. detectedCount counts only the photos newly detected in this run.
 */
package com.zenvaren.albumapp.assistant;

import android.graphics.Rect;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.FaceDetectInterface;
import com.zenvaren.albumapp.assistant.GroupingModels.PhotoItem;
import com.zenvaren.albumapp.db.FacePositionDao;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectTask extends AssistantTaskBase
{
   private int detectedCount = 0;
   private FacePositionDao faceDatabase = new FacePositionDao(AlbumApplication.getInstance().getApplicationContext());
   private ArrayList<PhotoItem> photos;

   FaceDetectTask(ArrayList<PhotoItem> photoItems)
   {
      super("facedetect");
      FaceDetectInterface.initialize();
      this.photos = photoItems;
   }

   private FacePositionDao.FaceInfo toFaceInfo(FaceDetectInterface.FaceDetectResult rs)
   {
      // Returns null when the detector gave no rect list, which detectFaces treats as nothing to
      // store; an empty rect list still yields a record.
      FacePositionDao.FaceInfo fi = null;
      if (rs != null && rs.rects != null)
      {
         fi = new FacePositionDao.FaceInfo();
         fi.rects = new ArrayList<Rect>();
         for (Rect rt : rs.rects)
         {
            fi.rects.add(rt);
         }
      }
      return fi;
   }

   private FacePositionDao.FaceInfo loadFaceRecord(String md5)
   {
      return this.faceDatabase.findByMd5(md5);
   }

   private void saveFaceRecord(String md5, FacePositionDao.FaceInfo fi)
   {
      // A null result writes nothing, so the photo is detected again on the next run.
      if (fi == null)
         return;
      this.faceDatabase.insert(fi);
   }

   private boolean isFileAvailable(PhotoItem pi)
   {
      return pi != null && !AppUtil.isEmpty(pi.path) && new File(pi.path).exists();
   }

   private FacePositionDao.FaceInfo loadCachedFace(PhotoItem pi)
   {
      String md5 = ImageUtils.md5String(pi.path);
      return loadFaceRecord(md5);
   }

   private FacePositionDao.FaceInfo detectFaces(PhotoItem pi)
   {
      FacePositionDao.FaceInfo fi = null;
      FaceDetectInterface.FaceDetectResult rs = FaceDetectInterface.detectFaces(pi.path);
      if (rs != null)
      {
         fi = toFaceInfo(rs);
         if (fi == null)
            return null;
         //to db
         String md5 = ImageUtils.md5String(pi.path);
         fi.path = pi.path;
         fi.pathMd5 = md5;
         fi.md5 = "";
         fi.time = System.currentTimeMillis();
         fi.mediaId = pi.photoId;
         fi.modifiedTime=pi.dateModified;
         fi.ext = "";

         saveFaceRecord(md5, fi);
      }
      return fi;
   }

   @Override
   protected boolean doWork(AssistantTaskBase task)
   {
      if (this.photos == null)
         return false;
      int groupCount=SmartGroupManager.getInstance().getBackupGroupCount();
      String config="";
      // Prefix for the progress text that names how many backup groups already exist; it stays
      // empty when there are none.
      if(groupCount>0)
         config="已生成"+groupCount+"组相册方案,";
      int count,totalCount = this.photos.size();
      for (count = 0; count < totalCount; ++count)
      {
         PhotoItem pi = this.photos.get(count);
         if (!isFileAvailable(pi))
            continue;
         FacePositionDao.FaceInfo fi = loadCachedFace(pi);
         if (fi != null)
         {
            continue;
         }
         FacePositionDao.FaceInfo newFi = detectFaces(pi);
         if (newFi != null)
         {
            ++this.detectedCount;
            // Example: last reply 1500 ms ago means reply now; 400 ms ago and not the last photo
            // means no reply.
            long deltaTime = System.currentTimeMillis() - AssistantConnection.replyHelper.lastReplyTime;
            if (deltaTime > 1000 || count == totalCount - 1)
            {
               AssistantConnection.replyHelper.reply(13, 2,
                     0, config+"正在识别面孔(" + (count + 1) + "/" + totalCount + ")");
            }
         }
      }
      this.photos = null;
      return false;
   }

   public int getDetectedCount()
   {
      return this.detectedCount;
   }

}
