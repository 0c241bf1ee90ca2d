/*
 * Orders photos newest first by dateTaken. It compares the values directly rather than subtracting
 * them, so large long differences cannot overflow an int result. Equal times compare as 0, and
 * Collections.sort keeps their input order because it is stable.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.assistant.GroupingModels.PhotoItem;

import java.util.Comparator;

final class PhotoTimeComparator implements Comparator<PhotoItem>
{
   public int compareByTime(PhotoItem o1, PhotoItem o2)
   {
      if (o1.dateTaken > o2.dateTaken)
      {
         return -1;
      }
      else if (o1.dateTaken == o2.dateTaken)
      {
         return 0;
      }
      return 1;
   }

   @Override
   public int compare(PhotoItem left, PhotoItem right)
   {
      return compareByTime(left, right);
   }
}
