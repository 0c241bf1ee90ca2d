/*
 * Splits photos into groups by time and location, and stores the groups in the smart-group table
 * when they differ from the stored ones. doWork drops excluded photos and sorts the rest newest
 * first. It starts a new group whenever a photo falls outside the current group's bounds widened
 * by the time and distance windows, then discards groups under five photos. Saving replaces every
 * stored row, records the inserted count and advances the backup version; groups identical to the
 * stored ones leave the table alone. Fewer than five photos before or after filtering produces no
 * save.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.assistant.GroupingModels.GeoPoint;
import com.zenvaren.albumapp.assistant.GroupingModels.GroupBounds;
import com.zenvaren.albumapp.assistant.GroupingModels.PhotoGroup;
import com.zenvaren.albumapp.assistant.GroupingModels.PhotoItem;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupingTask extends AssistantTaskBase
{
   final static Comparator<PhotoItem> DATE_DESC_COMPARATOR = new PhotoTimeComparator();

   // group descriptor
   private long timeWindow = 3600;
   /**
    * Coordinate window in degrees, derived in the constructor.
    */
   private double distanceWindow = 0.01f;
   public int minGroupSize = 5;
   private ArrayList<PhotoItem> photos;

   public GroupingTask(ArrayList<PhotoItem> sourceList, long timeWindow, long disWindow)
   {
      super("grouping");
      // Windows below the minimum are raised: timeWindow to at least 3600, and disWindow to at
      // least 1000 before dividing by 100000. So 1000 becomes 0.01 degrees and 5000 becomes 0.05.
      this.timeWindow = Math.max(timeWindow, 3600);
      double factor = 100 * 1000;
      this.distanceWindow = Math.max(1000, disWindow) / factor;
      this.distanceWindow *= 1;
      this.photos = sourceList;
   }

   private void saveGroups(ArrayList<PhotoGroup> groups)
   {
      SmartGroupManager manager = SmartGroupManager.getInstance();
      SmartGroupTable table = manager.createTable(AlbumApplication.getInstance().getApplicationContext());
      ArrayList<PhotoGroup> storedGroups = table.queryAll();
      // Groups are compared by position, so the same groups in another order count as different
      // and cause a rewrite.
      if (sameGroups(storedGroups, groups))
      {
         return;
      }
      // count can fall short of groups.size() when an insert fails. A null groups list with rows
      // already stored clears the table and records 0.
      table.deleteAll();
      int count = 0;
      if (groups != null)
      {
         for (PhotoGroup e : groups)
         {
            if (table.insert(e))
            {
               ++count;
            }
         }
      }
      manager.setBackupGroupCount(count);
      manager.nextBackupVersion();
   }

   private boolean sameGroups(ArrayList<PhotoGroup> g1, ArrayList<PhotoGroup> g2)
   {
      if ((g1 == null || g1.size() == 0) && (g2 == null || g2.size() == 0))
      {
         return true;
      }
      if (g1 != null && g2 != null && g1.size() == g2.size())
      {
         for (int i = 0; i < g1.size(); ++i)
         {
            PhotoGroup pg1 = g1.get(i);
            PhotoGroup pg2 = g2.get(i);
            // Compared by what the table keys and lists: the name and the photo ids.
            if (!AppUtil.isEqual(pg1.name, pg2.name)
                  || !String.valueOf(pg1.photoIds).equals(String.valueOf(pg2.photoIds)))
               return false;
         }
         return true;
      }
      return false;
   }

   private ArrayList<PhotoGroup> buildGroups(ArrayList<PhotoItem> sourceList)
   {
      // Sorts the caller's list in place, newest dateTaken first, so each group grows backwards in
      // time.
      Collections.sort(sourceList, DATE_DESC_COMPARATOR);
      ArrayList<PhotoGroup> groups = new ArrayList<PhotoGroup>();
      GeoPoint pt = new GeoPoint();

      GeoPoint maxRange = new GeoPoint();
      maxRange.time = timeWindow;
      maxRange.longitude = distanceWindow;
      maxRange.latitude = distanceWindow;
      // One window object serves as both deviations, so the accepted box extends equally on every
      // side.
      GeoPoint minRange = maxRange;

      PhotoGroup group = null;

      for (int index = 0; index < sourceList.size(); ++index)
      {
         PhotoItem pi = sourceList.get(index);
         pt.latitude = pi.latitude;
         pt.longitude = pi.longitude;
         pt.time = pi.dateTaken;
         // Example: with timeWindow 3600, a group whose times span 10000..10000 accepts a photo at
         // 7000 (not below 10000-3600), while a photo at 6000 starts a new group.
         if ((group == null || !group.bounds.canAccept(pt, maxRange, minRange)))
         {
            group = new PhotoGroup();
            group.bounds = new GroupBounds();
            // Names use the group's index at creation, so removing small groups later can leave
            // gaps such as group_0, group_2.
            group.name = "group_" + groups.size();
            group.bounds.min.copyFrom(pt);
            group.bounds.max.copyFrom(pt);
            groups.add(group);
         }
         group.addPhoto(pi);
      }
      removeSmallGroups(groups);
      return groups.size() == 0 ? null : groups;
   }

   private void removeSmallGroups(ArrayList<PhotoGroup> groups)
   {
      PhotoGroup pg = new PhotoGroup();
      // Iterates backwards so that each removal does not shift the indexes still to be visited.
      for (int index = groups.size() - 1; index >= 0; --index)
      {
         pg = groups.get(index);
         if (pg.getPhotoCount() < 5)
         {
            groups.remove(index);
         }
      }
   }

   private boolean filterPhotos()
   {
      // Excluded ids are removed from the caller's list in place; the size check is repeated after
      // removal.
      if (this.photos == null || this.photos.size() < 5)
      {
         this.photos = null;
         return false;
      }
      for (int index = this.photos.size() - 1; index >= 0; --index)
      {
         PhotoItem pi = this.photos.get(index);
         if (GroupingHelper.isExcluded(pi.photoId))
         {
            this.photos.remove(index);
         }
      }
      return this.photos.size() >= 5;
   }

   private ArrayList<PhotoGroup> groupPhotos()
   {
      return photos == null ? null : this.buildGroups(this.photos);
   }

   @Override
   protected boolean doWork(AssistantTaskBase task)
   {
      // Returns false in every case, so the base loop runs doWork once.
      if (this.photos == null || !filterPhotos())
         return false;
      saveGroups(groupPhotos());
      return false;
   }

}
