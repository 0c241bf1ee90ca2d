/*
 * Looks up street addresses for the photos' coordinates and stores them in LocationCache, skipping
 * coordinates already cached. doWork loads the cache, walks the list once while sending throttled
 * progress replies, and counts successful lookups in resolvedCount. It then drops the list and
 * returns false, so the base loop stops. A failure on one photo is logged, and the loop moves on
 * to the next.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.assistant.GroupingModels.PhotoItem;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.config.AddressLookup;

import java.util.ArrayList;

public class LocationTask extends AssistantTaskBase
{
   private int resolvedCount = 0;
   private ArrayList<PhotoItem> photos;

   LocationTask(ArrayList<PhotoItem> photoItems)
   {
      super("getlocation");
      this.photos = photoItems;
   }

   private boolean resolveAddress(LocationCache cache, PhotoItem pi)
   {
      if (pi != null)
      {
         String address = AddressLookup.fetchAddress(pi.latitude, pi.longitude);
         if (address != null && !address.isEmpty())
         {
            cache.putLocation(pi.latitude, pi.longitude, address);
            return true;
         }
      }
      return false;
   }

   private boolean hasAddress(LocationCache cache, PhotoItem pi)
   {
      // A null photo counts as already resolved, so the loop skips it.
      return pi == null || cache.getEntry(pi.latitude, pi.longitude) != null;
   }

   @Override
   protected boolean doWork(AssistantTaskBase task)
   {
      if (this.photos == null || this.photos.size() == 0)
      {
         this.photos = null;
         return false;
      }
      LocationCache cache = LocationCache.getInstance();
      cache.ensureLoaded(true);

      int current = 1;
      int groupCount=SmartGroupManager.getInstance().getBackupGroupCount();
      String config="";
      if(groupCount>0)
         config="已生成"+groupCount+"组相册方案,";
      int total = this.photos.size();
      for (PhotoItem pi : this.photos)
      {
         long start = System.currentTimeMillis();
         try
         {
            if (hasAddress(cache, pi))
               continue;

            if (resolveAddress(cache, pi))
            {
               ++resolvedCount;
            }

            // Measured from the time taken before the lookup, so a slow lookup can still trigger a
            // reply.
            long deltaTime = start - AssistantConnection.replyHelper.lastReplyTime;
            if (deltaTime > 1000)
            {
               AssistantConnection.replyHelper.reply(14, 2, 0,config + "正在完善地址(" + (current++) + "/" + total + ")");
            }
            // A single photo whose processing runs over two minutes ends the whole pass, and the
            // remaining photos are not processed.
            if (System.currentTimeMillis() - start > 2 * 60 * 1000)
            {
               break;
            }
         }
         catch (Exception e)
         {
            DataLog.logDebug(e.toString());
         }
      }
      this.photos = null;
      return false;
   }

   public int getResolvedCount()
   {
      return resolvedCount;
   }

}
