/*
 * Returns the "smart.album.manager" property table, the same one SmartGroupManager reads and
 * writes by name.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.PropertyTable;

public class GroupingTables
{
  public static PropertyTable getGroupingTable()
  {
    return PropertyTable.getTable("smart.album.manager");
  }
}
