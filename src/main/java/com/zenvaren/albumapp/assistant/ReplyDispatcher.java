/*
 * The one listener the manager gives its AssistantConnection. It updates manager state for some
 * commands, then forwards every reply to the registered listeners.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.PropertyTable;

import java.util.ArrayList;

class ReplyDispatcher implements AssistantConnection.ResultListener
{
  final SmartGroupManager manager;

  ReplyDispatcher(SmartGroupManager groupManager)
  {
    manager = groupManager;
  }

  @Override
  public void onResult(int cmd, int state, int count, String msg)
  {
    // Command 3 ends the session, and dropping the connection lets a later startAssistant bind
    // anew. Command 12 with state 3 is the grouping-finished reply, so the count and version are
    // read again from the table.
    if (cmd == 3)
    {
      manager.connecting = false;
      manager.connection.disconnect();
      manager.connection = null;
    }
    else if (cmd == 12 && state == 3)
    {
      PropertyTable propertyTable = PropertyTable.getTable("smart.album.manager");
      manager.backupGroupCount = (int) propertyTable.getLong("backup_group_count", -1);
      manager.backupVersion = (int) propertyTable.getLong("backup_version", -1);
    }

    // Listeners are copied under the lock and called outside it, so a callback can add listeners
    // without blocking or changing the map during iteration.
    ArrayList<AssistantConnection.ResultListener> copy = new ArrayList<AssistantConnection.ResultListener>();
    synchronized (manager.listeners)
    {
      for (AssistantConnection.ResultListener l : manager.listeners.keySet())
      {
        if (l != null)
          copy.add(l);
      }
    }

    for (AssistantConnection.ResultListener l : copy)
    {
      if (l != null)
        l.onResult(cmd, state, count, msg);
    }
  }
}
