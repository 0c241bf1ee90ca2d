/*
 * Shows an error panel inside a container supplied by the caller and routes the panel's retry
 * button to an ErrorRetryListener, passing the error code. The first show inflates and attaches
 * the panel. Later calls made while it is shown only refresh the code, message and listener.
 * dismiss detaches the panel and resets every field, so the next show inflates a new one.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class ErrorRetryView {
    int errorCode = 0;
    private String errorMessage = "";
    private ViewGroup container;
    private View errorView;
    private TextView subTextView = null;
    private Button retryButton = null;
    ErrorRetryListener listener = null;

    public interface ErrorRetryListener {
        public void onRetry(int errorCode);
    }

    /**
     * The views are looked up again on every call and a new click listener is attached. The
     * listener reads errorCode and listener from this object when clicked, so later updates apply.
     */
    private void bindViews() {
        if (errorView != null) {
            subTextView = (TextView) errorView.findViewById(R.id.error_sub_textView);
            if (subTextView != null) {
                subTextView.setText(errorMessage);
            }

            retryButton = (Button) errorView.findViewById(R.id.error_retry_btn);
            if (retryButton != null) {
                retryButton.setOnClickListener(new ErrorRetryClickListener(this));
            }
        }
    }

    public void show(Activity context, ViewGroup container, int errorCode, String errorMessage, ErrorRetryListener listener) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // container doubles as the "already attached" flag. When it is set, the container argument
        // is ignored and the panel stays in its first container.
        if (this.container != null) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.listener = listener;
            bindViews();
        } else {
            this.container = container;
            errorView = inflater.inflate(R.layout.error_address_search_layout, container, false);
            container.addView(errorView);

            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.listener = listener;
            bindViews();
        }
    }

    /**
     * True from the first show until dismiss, because only those two methods set and clear
     * errorView.
     */
    public boolean isShowing() {
        return errorView != null;
    }

    public void dismiss() {
        if (container != null && errorView != null) {
            container.removeView(errorView);
            container = null;
            errorView = null;
            errorCode = 0;
            errorMessage = "";
            listener = null;
        }
    }
}
