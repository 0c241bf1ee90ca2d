/*
 * Places an inflated error layout inside a parent view group, with a message and a retry button
 * whose clicks pass the stored error code to a RetryCallback. The first show inflates and attaches
 * the view; later calls only rebind the code, message and callback. hide detaches the view and
 * resets all state, so the next show inflates it again.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.content.Context;

import com.zenvaren.albumapp.R;

public class ErrorPanel
{
  private ViewGroup container;
  private View errorView;
  /**
   * Read by RetryClickListener when retry is pressed; reset to 0 by hide.
   */
  int errorCode = 0;
  private String errorMessage = "";
  private TextView errorSubText = null;
  private Button retryButton = null;

  RetryCallback retryCallback = null;

  private void bindViews()
  {
    // Until show has attached a view there is nothing to bind.
    if (this.errorView == null)
      return;
    this.errorSubText = ((TextView)this.errorView.findViewById(R.id.error_sub_textView));
    if (this.errorSubText != null)
      this.errorSubText.setText(this.errorMessage);
    this.retryButton = ((Button)this.errorView.findViewById(R.id.error_retry_btn));
    if (this.retryButton != null)
      this.retryButton.setOnClickListener(new RetryClickListener(this));
  }

  public void hide()
  {
    if ((this.container == null) || (this.errorView == null))
      return;
    this.container.removeView(this.errorView);
    this.container = null;
    this.errorView = null;
    this.errorCode = 0;
    this.errorMessage = "";
    this.retryCallback = null;
  }

  public void show(Activity activity, ViewGroup parent, int code, String message, RetryCallback callback)
  {
    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // While the panel is shown, the parent argument is ignored and the existing view is reused, so
    // repeated calls never add a second copy.
    if (this.container != null)
    {
      this.errorCode = code;
      this.errorMessage = message;
      this.retryCallback = callback;
      bindViews();
      return;
    }
    this.container = parent;
    this.errorView = inflater.inflate(R.layout.error_modify_inbluk_layout, parent, false);
    parent.addView(this.errorView);
    this.errorCode = code;
    this.errorMessage = message;
    this.retryCallback = callback;
    bindViews();
  }

  public static abstract interface RetryCallback
  {
    public abstract void onRetry(int code);
  }
}
