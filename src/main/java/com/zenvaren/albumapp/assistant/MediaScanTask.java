/*
 * Collects camera photos from the media store into PhotoItem records. doWork clears the list,
 * reloads the scanner and builds albums. It then copies every image of each album whose name
 * matches one of three names, ignoring case, and sends a progress reply for each album. getPhotos
 * returns the live list, which the background thread fills, so it is complete only after doWork
 * returns.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.assistant.GroupingModels.PhotoItem;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

import java.util.ArrayList;

public class MediaScanTask extends AssistantTaskBase
{
   private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

   /**
    * Null gives "mediascan"; "a1" gives "mediascan_a1".
    */
   public static String buildTaskName(String groupId)
   {
      if (groupId == null)
         return "mediascan";
      return "mediascan_" + groupId;
   }

   MediaScanTask(String groupId)
   {
      super(buildTaskName(groupId));
   }

   private void addAlbumPhotos(AlbumManager.Album album)
   {
      if (album != null)
      {
         int total = album.getImageCount();
         for (int index = 0; index < total; ++index)
         {
            MediaItem item = album.getImage(index);
            if (item != null)
            {
               PhotoItem pi = new PhotoItem();
               pi.photoId = item.mediaId;
               pi.dateModified = item.dateModified;
               pi.dateTaken = item.dateTaken;
               pi.longitude = item.latitude;
               pi.latitude = item.longitude;
               pi.path = item.path;
               DataLog.logDebug( "addToCameraList %s %s %s", pi.dateTaken,pi.longitude, pi.latitude);
               this.photos.add(pi);
            }
         }
      }
   }

   private void scanMedia()
   {
      synchronized (this.photos)
      {
         // Drops any earlier scan's results, so running doWork again replaces the list instead of
         // appending to it.
         this.photos.clear();
      }
      AssistantConnection.replyHelper.reply(11, 2, 0,
            "扫描媒体文件");
      MediaStoreScanner scanner = new MediaStoreScanner();
      scanner.reload();
      AlbumManager am = new AlbumManager();
      am.buildAlbums(scanner.getImages(), false);
      for (int index = 0; index < am.getAlbumCount(); ++index)
      {
         AlbumManager.Album album = am.getAlbum(index);
         if (album != null)
         {
            AssistantConnection.replyHelper.reply(11,
                  2, 0, "扫描媒体文件 " + album.name);
            // All three branches do the same thing: an album is copied if its name matches any of
            // the three names, ignoring case.
            if ("相机".equalsIgnoreCase(album.name))
            {
               this.addAlbumPhotos(album);
            }
            else if ("DCIM".equalsIgnoreCase(album.name))
            {
               this.addAlbumPhotos(album);
            }
            else if ("Camera".equalsIgnoreCase(album.name))
            {
               this.addAlbumPhotos(album);
            }
         }
      }
   }

   @Override
   protected boolean doWork(AssistantTaskBase task)
   {
      scanMedia();
      return false;
   }

   public ArrayList<PhotoItem> getPhotos()
   {
      return this.photos;
   }

}
