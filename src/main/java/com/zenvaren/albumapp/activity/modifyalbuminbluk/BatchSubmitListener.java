/*
 * Submit handler for the bulk address and time screen. It closes the screen when nothing changed
 * and shows a toast when offline. Otherwise it shows a loading message and starts the activity's
 * BatchModifyTask with the pending lists.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

class BatchSubmitListener
  implements View.OnClickListener
{
  final ModifyAddressTimeInblukActivity activity;

  BatchSubmitListener(ModifyAddressTimeInblukActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // with no modified, removed or deleted photos there is nothing to submit, so the screen just
    // closes.
    if ((this.activity.modifiedList.size() <= 0) && (this.activity.removedList.size() <= 0) && (this.activity.deletedList.size() <= 0))
    {
      this.activity.finish();
      return;
    }
    if (!AlbumApplication.getInstance().isNetworkAvailable())
    {
      AppUtil.showToast(this.activity, "网络连接失败，请联网后重试");
      return;
    }
    this.activity.showLoading("批量修改中...");
    // BatchModifyTask is an inner class, so it is created through the activity instance in order
    // to reach that activity's state.
    ModifyAddressTimeInblukActivity.BatchModifyTask batchModifyTask = this.activity.new BatchModifyTask();
    batchModifyTask.init(this.activity.modifiedList, this.activity.removedList, this.activity.removedList, 1);
    batchModifyTask.execute(new String[] { "" });
  }
}
