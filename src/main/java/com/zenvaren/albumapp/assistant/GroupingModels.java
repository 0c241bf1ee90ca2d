/*
 * Data types for grouping photos by time and location. PhotoItem carries one photo's id, dates,
 * coordinates and path. PhotoGroup collects photo ids into an IdList and widens a GroupBounds as
 * photos are added. GroupBounds decides whether a point fits its time and coordinate box, allowing
 * deviations on each side. GroupBounds and IdList each round-trip through a comma-separated string
 * via toString and parse, and a zero coordinate is treated throughout as "no location".
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

public class GroupingModels
{
   public static class GeoPoint
   {
      public double latitude = 0;
      public double longitude = 0;
      public long time = 0;

      public void copyFrom(GeoPoint pt)
      {
         this.latitude = pt.latitude;
         this.longitude = pt.longitude;
         this.time = pt.time;
      }
   }

   public static class GroupBounds
   {
      /**
       * Type 0 marks latitude/longitude bounds, the only type for which parse reads the
       * coordinates.
       */
      private int type = 0; //0:经纬度
      public GeoPoint min = new GeoPoint();
      public GeoPoint max = new GeoPoint();

      public GroupBounds()
      {
      }

      /**
       * Expects the toString layout "type,minLat,minLon,minTime,maxLat,maxLon,maxTime". With fewer
       * than 7 fields nothing changes, and a non-numeric field throws NumberFormatException to the
       * caller.
       */
      public void parse(String bs)
      {
         String[] values = bs.split(",");
         if (values != null && values.length == 0)
         {
         }
         int index = 0;
         if (values.length >= 7)
         {
            type = Integer.parseInt(values[index++]);
            if (type == 0)
            {
               this.min.latitude = Double.parseDouble(values[index++]);
               this.min.longitude = Double.parseDouble(values[index++]);
               this.min.time = Long.parseLong(values[index++]);
               this.max.latitude = Double.parseDouble(values[index++]);
               this.max.longitude = Double.parseDouble(values[index++]);
               this.max.time = Long.parseLong(values[index++]);
            }
         }
      }

      public boolean isSet()
      {
         // All four coordinates must be non-zero, so a bound lying exactly on latitude or
         // longitude 0 counts as unset.
         return this.min.latitude != 0 && this.min.longitude != 0 && this.max.latitude != 0
               && this.max.longitude != 0;
      }

      /**
       * Time is checked first against [min.time - deviate_min.time, max.time + deviate_max.time].
       * A point without coordinates, or a box without coordinates, then passes on time alone.
       * Example: min.time 1000, max.time 2000 and deviations of 3600 each: a point at time 5000
       * passes (below 5600), a point at 6000 fails.
       */
      public boolean canAccept(GeoPoint pt, GeoPoint deviate_min, GeoPoint deviate_max)
      {
         // check time
         long deviate_min_time = deviate_min == null ? 0 : deviate_min.time;
         long deviate_max_time = deviate_max == null ? 0 : deviate_max.time;
         if (pt.time < this.min.time - deviate_min_time)
         {
            return false;
         }
         if (pt.time > this.max.time + deviate_max_time)
         {
            return false;
         }

         // check null point
         if (pt.longitude == 0 || pt.latitude == 0)
         {
            return true;
         }

         // check empty bounds
         if (!this.isSet())
         {
            return true;
         }

         // check longitude
         double deviate_min_longitude = deviate_min == null ? 0 : deviate_min.longitude;
         if (pt.longitude < this.min.longitude - deviate_min_longitude)
         {
            return false;
         }
         double deviate_max_longitude = deviate_max == null ? 0 : deviate_max.longitude;
         if (pt.longitude > this.max.longitude + deviate_max_longitude)
         {
            return false;
         }

         // check latitude
         double deviate_min_latitude = deviate_min == null ? 0 : deviate_min.latitude;
         if (pt.latitude < this.min.latitude - deviate_min_latitude)
         {
            return false;
         }
         double deviate_max_latitude = deviate_max == null ? 0 : deviate_max.latitude;
         if (pt.latitude > this.max.latitude + deviate_max_latitude)
         {
            return false;
         }

         return true;
      }

      @Override
      public String toString()
      {
         // Ends with a trailing comma, which parse tolerates because String.split drops trailing
         // empty strings.
         String bs = "";

         bs += type + ",";

         bs += this.min.latitude + ",";
         bs += this.min.longitude + ",";
         bs += this.min.time + ",";

         bs += this.max.latitude + ",";
         bs += this.max.longitude + ",";
         bs += this.max.time + ",";
         return bs;
      }
   }

   public static class IdList
   {
      /**
       * parse reads ids only when this flag is 0; toString writes the flag as the first field.
       */
      public int flag = 0; //0 fuhe  others no
      public ArrayList<Integer> ids = new ArrayList<Integer>();
      private boolean isAccessible(int mediaId)
      {
         return PhotoGroup.hasLocation(mediaId);
      }
      /**
       * Reads "flag,id,id,...", which needs at least two fields; a non-zero or non-numeric flag
       * leaves ids untouched. Ids are kept starting from the first one that hasLocation resolves
       * to a file path. Earlier unresolvable ids are dropped, and later ids are kept without
       * checking. Unparsable entries are skipped silently. Example: "0,7,8,9", where 7 has no path
       * and 8 has one, gives ids [8, 9].
       */
      public void parse(String bs)
      {
         String[] values = bs.split(",");
         if (values == null || values.length <= 1)
            return;
         try
         {
            this.flag = Integer.parseInt(values[0]);
            if (this.flag != 0)
            {
               return;
            }
         }
         catch (NumberFormatException e)
         {
            return;
         }

         ids = new ArrayList<Integer>();
         boolean hasAccessibled = false;
         for (int i = 1; i < values.length; ++i)
         {
            boolean accepted = !values[i].isEmpty();
            if (accepted)
            {
               try
               {
                  int id = Integer.parseInt(values[i]);
                  if (!hasAccessibled)
                  {
                     if (!(accepted = isAccessible(id)))
                     {
                        continue;
                     }
                     hasAccessibled = true;
                  }

                  ids.add(id);
               }
               catch (Exception e)
               {
               }
            }
         }
      }

      @Override
      public String toString()
      {
         String bs = "";
         // An empty list serialises to "", which parse then ignores because it splits into a
         // single field.
         if (ids == null || ids.size() == 0)
         {
            return bs;
         }
         bs += (this.flag + ",");
         for (int id : this.ids)
         {
            bs += (id + ",");
         }
         return bs;
      }
   }

   public static class PhotoGroup
   {
      public Object tag;
      public String name;
      public String place;
      public String region;
      public IdList photoIds;
      public GroupBounds bounds;
      public int type;
      public String location;
      public String extra;

      public int getPhotoCount()
      {
         return this.photoIds == null ? 0 : this.photoIds.ids.size();
      }

      /**
       * True only when the media id resolves through LocalPhoto and queryModel to a non-empty file
       * path; any exception counts as false.
       */
      public static boolean hasLocation(int mediaId)
      {
         String path = null;
         try
         {
            LocalPhoto photo = LocalPhoto.fromId(mediaId);
            if (photo != null)
            {
               MediaItem item = AlbumApplication.getInstance().queryModel(photo);
               if (item != null)
               {
                  path = item.getFilePath();
               }
            }
         }
         catch (Exception e)
         {
         }
         return !AppUtil.isEmpty(path);
      }

      /**
       * A photo with a zero coordinate widens only the time range. Each axis checks min first, so
       * one value moves at most one end of that axis.
       */
      private void updateBounds(PhotoItem item)
      {
         if (item.longitude != 0 && item.latitude != 0)
         {
            if (this.bounds.min.latitude > item.latitude)
            {
               this.bounds.min.latitude = item.latitude;
            }
            else if (this.bounds.max.latitude < item.latitude)
            {
               this.bounds.max.latitude = item.latitude;
            }

            if (this.bounds.min.longitude > item.longitude)
            {
               this.bounds.min.longitude = item.longitude;
            }
            else if (this.bounds.max.longitude < item.longitude)
            {
               this.bounds.max.longitude = item.longitude;
            }
         }
         if (this.bounds.min.time > item.dateTaken)
         {
            this.bounds.min.time = item.dateTaken;
         }
         else if (this.bounds.max.time < item.dateTaken)
         {
            this.bounds.max.time = item.dateTaken;
         }
      }

      /**
       * bounds must already be set, because updateBounds dereferences it; the id list is created
       * on first use.
       */
      public void addPhoto(PhotoItem item)
      {
         if (this.photoIds == null)
         {
            this.photoIds = new IdList();
         }
         this.photoIds.ids.add(item.photoId);
         updateBounds(item);
      }
   }

   public static class PhotoItem
   {
      public int photoId;
      public int dateModified;
      public long dateTaken;
      public double longitude;
      public double latitude;
      public String path;
   }
}
