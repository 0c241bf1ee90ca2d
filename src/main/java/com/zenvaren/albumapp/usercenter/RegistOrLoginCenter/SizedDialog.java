/*
 * Builds a dialog from a layout and sizes its window in density-scaled pixels, centred on screen.
 * A negative width means the screen width less 40 dp of padding, unless bIgnorePadding is set; a
 * negative height means wrap content. dismiss hides the soft keyboard before closing.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

/**
 * 自定义大小的Dialog
 *
 */
public class SizedDialog extends Dialog {
	private static int wrapContentSize = LayoutParams.WRAP_CONTENT;
	private static int matchParentSize = LayoutParams.MATCH_PARENT;
	private Context context;

	public SizedDialog(Context context, int resLayout, int style) {
		// MATCH_PARENT and WRAP_CONTENT are both negative, so this constructor gives full width
		// minus padding and a wrapped height.
		this(context, matchParentSize, wrapContentSize, resLayout, style, false);
	}

	/**
	 * @param width
	 *            为负数时表示与父窗口相同
	 * @param height
	 *            为负数时表示与内容相同
	 */
	public SizedDialog(Context context, int width, int height, int resLayout, int style, boolean bIgnorePadding) {
		super(context, style);
		this.context = context;
		this.setContentView(resLayout);
		Window win = getWindow();
		LayoutParams lp = win.getAttributes();
		float dm = this.getDensity(context);
		// Example: a 1080 px screen at density 2.0 gives 1080 - 80 = 1000 px, or 1080 with
		// bIgnorePadding. A positive width of 300 at density 2.0 becomes 600 px.
		if (width < 0) {
			int[] screenArea = this.getScreenSize(context);
			if (bIgnorePadding)
				lp.width = screenArea[0];
			else
				lp.width = (int) (screenArea[0] - 40 * dm);
		} else
			lp.width = (int) (width * dm);
		if (height < 0)
			lp.height = wrapContentSize;
		else
			lp.height = (int) (height * dm);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		win.setAttributes(lp);
	}

	private int[] getScreenSize(Context context) {
		DisplayMetrics dmv = new DisplayMetrics();
		WindowManager windMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windMgr.getDefaultDisplay().getMetrics(dmv);
		return new int[] { dmv.widthPixels, dmv.heightPixels };
	}

	private float getDensity(Context context) {
		Resources creatingRes = context.getResources();
		DisplayMetrics dmv = creatingRes.getDisplayMetrics();
		return dmv.density;
	}
	
	@Override
	public void dismiss() {
		try {
			// The keyboard is hidden through the focused view's window token before super.dismiss
			// takes the window down. Any failure is only logged, so the dialog still closes.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = this.getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
}
