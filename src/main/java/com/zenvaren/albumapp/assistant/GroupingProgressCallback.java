/*
 * Turns grouping events into command-12 replies to the connected client. After a successful pass
 * it resets the scanner's record database to a single entry holding the photo count.
 */
package com.zenvaren.albumapp.assistant;

class GroupingProgressCallback implements GroupingListener.Callback
{
  final AssistantScanner owner;

  GroupingProgressCallback(AssistantScanner scanner)
  {
    owner = scanner;
  }

  @Override
  public void onFinished(GroupingListener task, int result)
  {
    AssistantConnection.ReplyHelper.reply(12, 3, result,
        "照片自动分组已完成，共生成了" + SmartGroupManager.getInstance().getBackupGroupCount() + "");
    // Result 0 counts as success; the database is then nulled, so the reset happens at most once
    // per scanner.
    if (result == 0 && owner.database != null)
    {
      owner.database.clearRecords();
      owner.database.addRecord("", owner.photoCount);
      owner.database = null;
    }
  }

  @Override
  public void onError(GroupingListener task, String error)
  {
  }

  @Override
  public void onStart(GroupingListener task)
  {
    AssistantConnection.ReplyHelper.reply(12, 1, 0, "");
  }
}
