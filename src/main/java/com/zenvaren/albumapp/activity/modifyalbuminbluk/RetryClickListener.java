package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

class RetryClickListener
  implements View.OnClickListener
{
  final ErrorPanel errorView;

  RetryClickListener(ErrorPanel errorPanel)
  {
    this.errorView = errorPanel;
  }

  @Override
  public void onClick(View view)
  {
    // code and callback are read at click time, so later show() calls take effect.
    if (this.errorView.retryCallback != null)
      this.errorView.retryCallback.onRetry(this.errorView.errorCode);
  }
}
