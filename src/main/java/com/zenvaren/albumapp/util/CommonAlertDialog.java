/*
 * Builds the app's standard alert dialog from a fixed layout. Builder collects the title, message,
 * button texts, listeners and a back-key flag, and create() inflates the layout into a
 * BackAwareAlertDialog and wires it up. Button clicks go through PositiveClickListener or
 * NegativeClickListener, which call the stored listener and then dismiss. A button whose text is
 * null is hidden. show() is create() plus cancel by outside touch.
 */
package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class CommonAlertDialog extends Dialog {

	public CommonAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private String message;
		private String title;
		private String positiveText;
		private String negativeText;
		/**
		 * Package-visible so the click listeners and BackAwareAlertDialog can read them. They are
		 * read at click time, so a later setter call on the same Builder still changes what runs.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;
		/**
		 * Used only when message is null, replacing the contents of alert_body.
		 */
		private View customView;
		/**
		 * Defaults to true, so back press calls the positive listener unless setCancelable(false)
		 * was used.
		 */
		boolean cancelable = true;

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 */
		public Builder setPositiveButton(String positiveButtonText, final DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 */
		public Builder setNegativeButton(String negativeButtonText, final DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Whether the back key also calls the positive button's listener
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CommonAlertDialog create() {
			// The dialog is created before its views are wired so the click listeners can hold a
			// reference to it.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CommonAlertDialog dialog = new BackAwareAlertDialog(
					this, context, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_common_alert,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			TextView textTitle = (TextView) layout.findViewById(R.id.alter_title);
			if(textTitle!=null)
				textTitle.setText(title);
			// set the positive button text and it's listener
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positive_Button))
						.setText(positiveText);
				((Button) layout.findViewById(R.id.positive_Button))
						.setOnClickListener(new PositiveClickListener(this,
								dialog));
			} else {
				// The layout must contain both button ids, because these branches dereference them
				// without a null check.
				layout.findViewById(R.id.positive_Button).setVisibility(
						View.GONE);
			}
			// set the negative button text and it's listener
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negative_Button))
						.setText(negativeText);
				((Button) layout.findViewById(R.id.negative_Button))
						.setOnClickListener(new NegativeClickListener(this,
								dialog));
			} else {
				layout.findViewById(R.id.negative_Button).setVisibility(
						View.GONE);
			}
			// set the content message
			if (message != null) {
				// A message takes precedence over customView when both are set.
				TextView textView = (TextView) layout
						.findViewById(R.id.alter_content);
				if(textView!=null)
					textView.setText(message);
			} else if (customView != null) {
				((LinearLayout) layout.findViewById(R.id.alert_body))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.alert_body))
						.addView(customView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}

		public CommonAlertDialog show() {
			CommonAlertDialog dialog = this.create();
			// Outside touch closes the dialog by default; showPersistentDialog turns this off
			// after show().
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			return dialog;
		}

	}

}
