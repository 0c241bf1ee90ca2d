/*
 * Callback contract through which a grouping task reports its start, its completion with a result
 * code, and errors.
 */
package com.zenvaren.albumapp.assistant;

public interface GroupingListener
{
  interface Callback
  {
    void onFinished(GroupingListener task, int result);

    void onError(GroupingListener task, String error);

    void onStart(GroupingListener task);
  }
}
