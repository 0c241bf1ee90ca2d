/*
 * Retry handler that passes the panel's current error code to its callback; once hide has cleared
 * the callback it does nothing.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

class RetryClickListener
  implements View.OnClickListener
{
  final ErrorPanel errorPanel;

  RetryClickListener(ErrorPanel errorPanel)
  {
    this.errorPanel = errorPanel;
  }

  @Override
  public void onClick(View view)
  {
    if (this.errorPanel.retryCallback != null)
      this.errorPanel.retryCallback.onRetry(this.errorPanel.errorCode);
  }
}
