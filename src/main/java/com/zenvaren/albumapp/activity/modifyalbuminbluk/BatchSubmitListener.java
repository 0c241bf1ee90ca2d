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
    // with no address, time or other changes there is nothing to submit, so the screen just
    // closes.
    if (((this.activity.addressChanges == null) || (this.activity.addressChanges.size() <= 0)) && ((this.activity.timeChanges == null) || (this.activity.timeChanges.size() <= 0)) && ((this.activity.otherChanges == null) || (this.activity.otherChanges.size() <= 0)))
    {
      this.activity.finish();
      return;
    }
    // checked before showLoading so an offline tap shows only the toast and no loading state.
    if (!AlbumApplication.getInstance().isNetworkAvailable())
    {
      AppUtil.showToast(this.activity, "网络连接失败，请联网后重试");
      return;
    }
    this.activity.showLoading("批量修改中...");
    ModifyAddressTimeInblukActivity.BatchModifyTask batchModifyTask = this.activity.new BatchModifyTask();
    batchModifyTask.setParams(this.activity.addressChanges, this.activity.timeChanges, this.activity.albumId, 1);
    batchModifyTask.execute(new String[] { "" });
  }
}
