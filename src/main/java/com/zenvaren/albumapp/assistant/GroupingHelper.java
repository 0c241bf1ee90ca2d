/*
 * Static helpers for smart grouping: starting a grouping pass in AssistantService, keeping a list
 * of excluded pictures, and reading version and count values from the table that GroupingTables
 * names.
 */
package com.zenvaren.albumapp.assistant;

import android.content.Context;
import android.os.Bundle;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.PropertyTable;

public class GroupingHelper
{
  public static boolean initialized = false;
  public static String excludeList = null;

  /**
   * Starts grouping with fixed default parameters and forceGrouping false.
   */
  public static void startGrouping()
  {
    long timeInterval = 7200L;
    long distanceInterval = 5000L;
    long albumMincount = 5L;
    long noAdress = 0;

    startGroupingService(timeInterval, distanceInterval, albumMincount, noAdress, false);
  }

  /**
   * The values travel as extras with command 1, which handleCommand passes to
   * AssistantScanner.readArguments.
   */
  public static void startGroupingService(long timeInterval, long distanceInterval, long albumMinCount, long noAdress,
      boolean forceGrouping)
  {
    Context ctx = AlbumApplication.getInstance().getApplicationContext();
    Bundle b = new Bundle();
    b.putLong("time_interval", timeInterval);
    b.putLong("distance_interval", distanceInterval);
    b.putLong("no_address", noAdress);
    b.putLong("album_mincount", albumMinCount);
    b.putBoolean("force_grouping", forceGrouping);
    ctx.startService(AssistantService.newIntent(ctx, 1, b));
  }

  /**
   * The value is appended without a separator, and the whole list is saved again on each call.
   */
  public static void appendExcludeList(String value)
  {
    if (null != excludeList)
      excludeList = excludeList + value;
    else
      excludeList = value;
    PropertyTable.getTable("smartgroup_exclude").putString("excludePictureList", excludeList);
  }

  /**
   * The stored list is loaded only while the cached copy is null. A picture counts as excluded
   * when its decimal id appears anywhere in that string, or when its per-id key holds "1"; for
   * example, id 42 matches a list containing "42".
   */
  public static boolean isExcluded(int picId)
  {
    if (null == excludeList)
      excludeList = PropertyTable.getTable("smartgroup_exclude").getString("excludePictureList", "");
    return (null != excludeList && excludeList.indexOf("" + picId) != -1)
        || "1".equals(PropertyTable.getTable("smartgroup_exclude").getString("" + picId, "0"));
  }

  public static int getGroupingVersion()
  {
    return (int) GroupingTables.getGroupingTable().getLong("backup_version", -1);
  }

  public static int getShowVersion()
  {
    return (int) GroupingTables.getGroupingTable().getLong("last_show_version", -1);
  }

  /**
   * True when groups exist and the shown version differs from the latest grouping. For example,
   * count 4, shown 2 and backup 3 give true, and a count of 0 gives false.
   */
  public static boolean needsRegrouping()
  {
    return getGroupNum() > 0 && (getShowVersion() != getGroupingVersion());
  }

  public static boolean isShowEnabled()
  {
    return GroupingTables.getGroupingTable().getLong("smargrouping.show", 0) == 1;
  }

  public static int getGroupNum()
  {
    return (int) GroupingTables.getGroupingTable().getLong("backup_group_count", 0);
  }

  public static int getMaxGroupCount()
  {
    return 999;
  }
}
