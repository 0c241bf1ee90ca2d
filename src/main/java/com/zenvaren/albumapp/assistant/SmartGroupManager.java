/*
 * Process-wide holder of smart grouping state, stored in the "smart.album.manager" property table.
 * version marks the grouping copied into the smart group table, and backupVersion marks the latest
 * one in the backup database; getSmartGroupTable copies rows across whenever the two differ.
 * startAssistant launches grouping and binds an AssistantConnection. Its replies reach
 * ReplyDispatcher, which updates these fields and passes each reply on to the weakly held
 * listeners.
 */
package com.zenvaren.albumapp.assistant;

import android.content.Context;

import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.assistant.GroupingModels.PhotoGroup;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class SmartGroupManager
{
  private static volatile SmartGroupManager instance;
  private SmartGroupTable smartGroupTable;
  private int version = 0;
  int backupVersion = 0;
  private int lastShowVersion = -1;
  private int assistantState = 2;
  int backupGroupCount = -1;
  AssistantConnection connection;
  boolean connecting = false;
  /**
   * Keys are weak, so a listener no longer referenced elsewhere drops out without being removed;
   * every value is null.
   */
  WeakHashMap<AssistantConnection.ResultListener, Object> listeners = new WeakHashMap<AssistantConnection.ResultListener, Object>();
  private AssistantConnection.ResultListener dispatcher = new ReplyDispatcher(this);

  public SmartGroupManager()
  {
    loadPreferences();
  }

  public static SmartGroupManager getInstance()
  {
    if (instance != null)
      return instance;
    synchronized (SmartGroupManager.class)
    {
      if (instance == null)
        instance = new SmartGroupManager();
    }
    return instance;
  }

  /**
   * Creates the table lazily, then syncs it from the backup database when the versions differ; for
   * example, version 2 with backupVersion 3 copies the backup and sets version to 3. A null backup
   * result keeps the existing rows, but version still advances and is stored, so no copy is
   * retried until backupVersion changes again.
   */
  public synchronized SmartGroupTable getSmartGroupTable(Context context)
  {
    if (smartGroupTable == null)
    {
      smartGroupTable = new SmartGroupTable(context);
    }

    if (getVersion() != getBackupVersion())
    {
      BackupDatabase backupDatabase = new BackupDatabase(context);
      ArrayList<GroupingModels.PhotoGroup> groupList = backupDatabase.queryAll();
      if (groupList != null)
      {
        smartGroupTable.deleteAll();
        for (PhotoGroup group : groupList)
          smartGroupTable.insert(group);
      }

      version = getBackupVersion();
      PropertyTable.getTable("smart.album.manager").putLong("version", version);
    }

    return smartGroupTable;
  }

  public void setBackupGroupCount(int count)
  {
    backupGroupCount = count;
    PropertyTable.getTable("smart.album.manager").putLong("backup_group_count", count);
  }

  /**
   * Grouping starts on every call. A connection is made only when none exists, and connecting
   * stays true until command 3 ends the session.
   */
  public void startAssistant(Context context, boolean forceGrouping)
  {
    GroupingHelper.startGrouping();

    if (connection == null)
    {
      connecting = true;
      connection = new AssistantConnection(context, dispatcher);
      connection.connect();
    }
  }

  public boolean addListener(AssistantConnection.ResultListener listener)
  {
    synchronized (listeners)
    {
      listeners.put(listener, null);
      return true;
    }
  }

  public int getVersion()
  {
    return version;
  }

  public synchronized SmartGroupTable createTable(Context context)
  {
    return new BackupDatabase(context);
  }

  public void setAssistantState(int state)
  {
    assistantState = state;
    PropertyTable.getTable("smart.album.manager").putLong("assistant_state", assistantState);
  }

  public int getBackupVersion()
  {
    return backupVersion;
  }

  public int loadBackupVersion()
  {
    backupVersion = (int) PropertyTable.getTable("smart.album.manager").getLong("backup_version", 0);
    return backupVersion;
  }

  public int getBackupGroupCount()
  {
    return backupGroupCount;
  }

  /**
   * Returns the value before the increment: with backupVersion 3 it returns 3 and stores 4.
   */
  public int nextBackupVersion()
  {
    int result = backupVersion;
    backupVersion++;
    PropertyTable.getTable("smart.album.manager").putLong("backup_version", backupVersion);
    return result;
  }

  public void loadPreferences()
  {
    PropertyTable table = PropertyTable.getTable("smart.album.manager");
    version = (int) table.getLong("version", 0);
    backupVersion = (int) table.getLong("backup_version", 0);
    assistantState = (int) table.getLong("assistant_state", 2);
    backupGroupCount = (int) table.getLong("backup_group_count", -1);
  }

  /**
   * -1 means not yet read, so if the stored value is also -1 the table is read again on each call.
   */
  public int getLastShowVersion()
  {
    if (lastShowVersion == -1)
    {
      lastShowVersion = (int) PropertyTable.getTable("smart.album.manager").getLong("last_show_version", -1);
    }
    return lastShowVersion;
  }

  /**
   * Marks the grouping now in the smart group table as shown; needsRegrouping compares this value
   * with backup_version.
   */
  public void markShown()
  {
    PropertyTable.getTable("smart.album.manager").putLong("last_show_version", version);
    lastShowVersion = version;
  }

  /**
   * True only while connecting with a bound connection that has its service messenger; it reports
   * false before the binder arrives.
   */
  public boolean isRunning()
  {
    if (connecting && (connection == null || !connection.isConnected()))
      return false;
    return connecting;
  }
}
