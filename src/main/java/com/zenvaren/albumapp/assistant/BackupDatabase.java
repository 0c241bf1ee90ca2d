/*
 * A smart-group table stored under the parent's table name with a "_back" suffix appended.
 */
package com.zenvaren.albumapp.assistant;

import android.content.Context;

public class BackupDatabase extends SmartGroupTable
{
   protected BackupDatabase(Context context)
   {
      super(context);
      this.tableName += "_back";
   }
}
