/*
 * Collects static helpers used across the app: a downscale-and-blur routine for bitmaps,
 * null-tolerant string checks, toast and dialog shortcuts built on CommonAlertDialog.Builder,
 * local-broadcast wiring, and a network check that shows a toast on failure. The blur path runs
 * blurBitmap, which shrinks the image and then alternates boxBlurPass and weightedBlurPass over
 * two pixel arrays. The arrays swap roles because each pass writes its output transposed. The
 * dialog helpers differ only in how buttons, title fallback and back-key behaviour are set before
 * show. The three blur fields are static settings read by every blurBitmap call.
 */
package com.zenvaren.albumapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;

/**
 * 工具类
 */
public class AppUtil {
	/**
	 * Radius for the row pass; boxBlurPass truncates it to an int, and weightedBlurPass uses only
	 * its fractional part, which is zero at 5.
	 */
	private static float blurRadiusH = 5;// 横向模糊半径

	private static float blurRadiusV = 5;// 纵向模糊半径

	/**
	 * Each iteration is one row pass and one column pass of boxBlurPass, so 7 means 14 box passes
	 * before the weighted passes.
	 */
	private static int blurIterations = 7;// 模糊次数

	/**
	 * 限定value到lo和hi的范围内
	 */
	public static int clamp(int value, int lo, int hi) {
		// Checks the low bound first, then the high one. Example: clamp(-3, 0, 9) gives 0,
		// clamp(12, 0, 9) gives 9, and clamp(4, 0, 9) gives 4.
		if (value < lo) {
			return lo;
		} else if (value > hi) {
			return hi;
		}
		return value;
	}

	/**
	 * 模糊bitmap
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, int pixelsWidth,
			int pixelsHeight) {
		// Start time for the debug log of how long the blur took.
		long currentTimeStamp = System.currentTimeMillis();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		double scaledWidth = (double) width;
		double scaledHeight = (double) height;
		// Shrinks both sides by 1.5 at a time until neither exceeds 400, which bounds the blur
		// cost and keeps the aspect ratio. Example: 1200x900 goes to 800x600, then 533x400, then
		// 356x267 after truncation and +1, and the 4-pixel crop at the end leaves 348x259.
		while (scaledWidth > 400 || scaledHeight > 400) {
			scaledWidth /= 1.5;
			scaledHeight /= 1.5;
		}
		// Adding 1 keeps each side at least 1 even when truncation would give 0.
		width = (int) scaledWidth + 1;
		height = (int) scaledHeight + 1;
		bitmap = BitmapUtils.scaleBitmap(bitmap, width, height);
		// 读取图片像素
		int[] inPixels = new int[width * height];
		// Two buffers of one size are enough because every pass writes transposed. A width x
		// height image becomes height x width, and the next pass with swapped dimensions turns it
		// back.
		int[] outPixels = new int[width * height];
		Bitmap blurredBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// Reads rows with stride width, so a pixel's index is y*width + x, the row-major layout
		// the passes expect.
		bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
		// 进行blur
		for (int j = 0; j < blurIterations; j++) {
			// The first call blurs each row of inPixels and writes the result as columns into
			// outPixels. The second call treats that array as rows of length height, blurring the
			// original columns and transposing back, so inPixels holds the upright image after
			// every iteration.
			boxBlurPass(inPixels, outPixels, width, height, blurRadiusH);
			boxBlurPass(outPixels, inPixels, height, width, blurRadiusV);
		}
		// With radius 5.0 the fractional part is 0. These two passes then copy each channel
		// unchanged and only transpose twice, leaving the final image upright in inPixels.
		weightedBlurPass(inPixels, outPixels, width, height, blurRadiusH);
		weightedBlurPass(outPixels, inPixels, height, width, blurRadiusV);
		blurredBitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
		LogUtil.debug("---", "blur image cost "
				+ (System.currentTimeMillis() - currentTimeStamp) + "ms");

		/**
		 * 由于边界的地方像素会突变，所以把四周缩小一些：减少4像素
		 */
		Bitmap dstBitmap = Bitmap.createBitmap(blurredBitmap, 4, 4,
				blurredBitmap.getWidth() - 8, blurredBitmap.getHeight() - 8);
		// The 8-pixel trim needs the scaled bitmap to be more than 8 pixels wide and tall, or
		// createBitmap throws. When the crop succeeds, the uncropped blurred bitmap is recycled
		// and only the cropped one is returned.
		if (dstBitmap != null) {
			blurredBitmap.recycle();
			blurredBitmap = dstBitmap;
		}
		return blurredBitmap;
	}

	/**
	 * box blur
	 * 
	 * @param in
	 *            输入像素数据
	 * @param out
	 *            模糊后的像素数据
	 * @param width
	 *            图片宽
	 * @param height
	 *            图片高
	 * @param radius
	 *            模糊半径
	 */
	private static void boxBlurPass(int in[], int out[], int width, int height,
			float radius) {
		// Last valid column index, used to clamp the right edge of the sliding window.
		int widtha = width - 1;
		int i, j;
		final int r = (int) radius;
		// Window length 2r+1; with r=5 it is 11.
		final int r1 = r + r + 1;
		// Each channel sum lies in 0..255*r1, so a table of 256*r1 entries turns a sum into its
		// average by lookup instead of division. With r1=11 the table has 2816 entries, and
		// table[2805] is 255.
		final int idiv = 256 * r1;
		final int table[] = new int[idiv];
		for (i = 0; i < idiv; i++)
			table[i] = i / r1;
		// i is the row number and j the index of that row's first pixel in the input.
		for (i = 0, j = 0; i < height; i++, j += width) {
			int ta = 0, tr = 0, tg = 0, tb = 0;
			// Seeds the window for column 0. Indices outside the row are clamped, so the first
			// pixel is counted r+1 times and the edge behaves as if repeated.
			for (int k = -r; k <= r; k++) {
				int rgb = in[j + AppUtil.clamp(k, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			// output is written transposed: one row of input becomes one column of output
			for (int k = 0, ti = i; k < width; k++, ti += height) {
				// The average for column k of row i goes to k*height + i, its transposed position.
				out[ti] = (table[ta] << 24) | (table[tr] << 16)
						| (table[tg] << 8) | table[tb];

				// Slides the window one step right by adding the pixel entering at k+r+1 and
				// dropping the one leaving at k-r. Both indices are clamped to the row the same
				// way the seed was, so the running sums stay consistent.
				int ri = k + r + 1;
				if (ri > widtha)
					ri = widtha;
				int li = k - r;
				if (li < 0)
					li = 0;
				int lv = in[ri + j];
				int fv = in[li + j];

				ta += ((lv >> 24) & 0xff) - ((fv >> 24) & 0xff);
				// Masking before subtracting and shifting the signed difference keeps the channel
				// change exact, including negative changes.
				tr += (((lv & 0xff0000) - (fv & 0xff0000)) >> 16);
				tg += (((lv & 0xff00) - (fv & 0xff00)) >> 8);
				tb += (lv & 0xff) - (fv & 0xff);
			}
		}
	}

	/**
	 * 权重blur
	 */
	private static void weightedBlurPass(int in[], int out[], int width,
			int height, float radius) {
		// Only the fractional part of the radius is used, as the weight of the two neighbours. The
		// centre weight is 1, and temp scales the total 1+2*frac back to 1. Example: radius 5.5
		// gives frac 0.5 and temp 0.5, so a channel becomes (left+right)*0.25 + centre*0.5 before
		// truncation.
		final float radiusFrac = radius - (int) radius;
		final float temp = 1 / (1 + 2 * radiusFrac);
		int i, j;
		for (i = 0, j = 0; i < height; i++, j += width) {
			// The first and last pixels of a row lack a neighbour on one side, so they are copied
			// unweighted. As in boxBlurPass, output goes to the transposed position, and tindex
			// steps by height.
			out[i] = in[j];
			int tindex = i + height;
			for (int k = 1; k < width - 1; k++) {
				int index = k + j;

				final int c1 = in[index - 1];
				final int c2 = in[index];
				final int c3 = in[index + 1];
				// Blue, alpha, red and green are weighted separately and truncated to int before
				// being shifted back into place.
				out[tindex] = (int) (((int) (((c3 & 0xff) + (c1 & 0xff)) * radiusFrac) + (c2 & 0xff)) * temp)
						| ((int) (((int) ((((c1 >> 24) & 0xff) + ((c3 >> 24) & 0xff))
								* radiusFrac) + ((c2 >> 24) & 0xff))
								* temp) << 24)
						| ((int) (((int) ((((c1 >> 16) & 0xff) + ((c3 >> 16) & 0xff))
								* radiusFrac) + ((c2 >> 16) & 0xff))
								* temp) << 16)
						| ((int) (((int) ((((c1 >> 8) & 0xff) + ((c3 >> 8) & 0xff))
								* radiusFrac) + ((c2 >> 8) & 0xff))
								* temp) << 8);
				tindex += height;
			}
			out[tindex] = in[j + width - 1];
		}
	}

	/**
	 * 检测字符串是否为null和长度为0.
	 * 
	 * @param str
	 *            <p>
	 *            感叹号表示反逻辑处理，即判断字符串有值，！后为false，无值为true
	 * @return true=str is nullString, false=str not is nullString
	 */
	public static boolean isEmpty(String str) {

		// Null and length 0 both count as empty; a whitespace-only string such as " " does not.
		if (str == null || str.length() <= 0) {
			return true;
		}
		return !(str.length() > 0);

	}

	/**
	 * 比较两个字符串是否相同
	 */
	public static boolean isEqual(String str1, String str2) {
		// Case-sensitive comparison via String.equals. Two nulls are equal, and one null against a
		// non-null string gives false.
		if (str1 == null && str2 == null)
			return true;
		if (str1 != null) {
			return str1.equals(str2);
		} else {
			if (str2 != null)
				return str2.equals(str1);
			return false;
		}
	}

	/**
	 * 检测字符串是否为null和长度为0.
	 * 
	 * @param str
	 *            <p>
	 *            感叹号表示反逻辑处理，即判断字符串有值，！后为false，无值为true
	 * @return true=str is nullString, false=str not is nullString
	 */

	public static boolean isEmpty(StringBuffer str) {

		// Same rule as the String overload, applied to the buffer's current length.
		if (str == null || str.length() <= 0) {
			return true;
		}
		return !(str.length() > 0);

	}
	
	/**
	 * Resolves the text through the application instance, so it works without an Activity.
	 */
	public static String getString(int resId)
	{
		return AlbumApplication.getInstance().getString(resId);
	}

	/**
	 * The title is read through the application and the message through the given context. Both
	 * then go to the String overload, which adds a single confirm button.
	 */
	public static void showAlertDialog(Context context, int titleId,
			int messageId) {
		String title = getString(titleId);
		String message = context.getString(messageId);
		showAlertDialog(context, title, message);
	}

	/**
	 * Like the overload above, but the only button shows the text of buttonId. It has no listener,
	 * so clicking it only dismisses.
	 */
	public static void showAlertDialogWithButton(Context context, int titleId,
			int messageId,int buttonId) {
		String title = getString(titleId);
		String message = context.getString(messageId);
		String buttonText=getString(buttonId);
		showPositiveDialog(context,title, message, buttonText);
	}
	

	/**
	 * Defaults to Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * 显示自定义toast
	 */
	public static void showToast(Context context, String text, int duration) {
		// Inflates a custom layout with no parent. If the layout lacks the toast_content view, the
		// toast is shown without text.
		View toastView = LayoutInflater.from(context).inflate(R.layout.toast_common_layout, null);
		TextView textView = (TextView) toastView.findViewById(R.id.toast_content);
		if(textView!=null)
			textView.setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * Show a Dialog
	 */
	public static void showAlertDialog(Context context, String title,
			String message) {
		// One positive button labelled with the confirm string and a null listener, so clicking it
		// only dismisses.
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.confirm),
				null);
		builder.show();
	}

	/**
	 * @param buttonText
	 *            button中的文字
	 */
	public static void showPositiveDialog(Context context, String title,
			String message,String buttonText) {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonText,
				null);
		builder.show();
	}
	
	/**
	 * @param positiveText传null不显示确定
	 * @param negativeText传null不显示取消
	 */
	public static void showDialog(Context context, String title,
			String message, String positiveText, String negativeText,
			String containsNegativeText,
			DialogInterface.OnClickListener okClick) {
		// A null title falls back to the app name. A null or empty button text leaves that button
		// unset, so the Builder hides it. The same okClick serves both buttons and must tell them
		// apart by its which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				context);
		builder.setTitle(title == null ? getString(R.string.app_name) : title);
		builder.setMessage(message);
		if (!AppUtil.isEmpty(positiveText))
			builder.setPositiveButton(positiveText, okClick);
		if (!AppUtil.isEmpty(negativeText))
			builder.setNegativeButton(negativeText, okClick);
		builder.show();
	}

	/**
	 * @param cancelable
	 *            返回键关闭dialog时是否回调确定按钮的监听
	 */
	public static void showCancelableDialog(Context context, String title,
			String message, String positiveText, String negativeText,
			boolean cancelable, DialogInterface.OnClickListener okClick) {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				context);
		builder.setTitle(title == null ? getString(R.string.app_name) : title);
		builder.setMessage(message);
		if (!AppUtil.isEmpty(positiveText))
			builder.setPositiveButton(positiveText, okClick);
		if (!AppUtil.isEmpty(negativeText))
			builder.setNegativeButton(negativeText, okClick);
		// This flag goes to the Builder, not to the Dialog. BackAwareAlertDialog reads it on back
		// press to decide whether to call okClick with BUTTON_POSITIVE before dismissing.
		builder.setCancelable(cancelable);
		builder.show();
	}

	public static void showPersistentDialog(Context context, String title,
			String message, String positiveText, String negativeText,
			String containsNegativeText,
			DialogInterface.OnClickListener okClick) {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				context);
		builder.setTitle(title == null ? getString(R.string.app_name) : title);
		builder.setMessage(message);
		if (!AppUtil.isEmpty(positiveText))
			builder.setPositiveButton(positiveText, okClick);
		if (!AppUtil.isEmpty(negativeText))
			builder.setNegativeButton(negativeText, okClick);

		// builder.show() turns on cancel by outside touch, so these calls must come after it to
		// override that. SearchKeyListener then consumes the search key.
		final CommonAlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new SearchKeyListener());
	}

	public static void registerActionReceiver(LocalBroadcastManager manager,
			BroadcastReceiver receiver, String... actions) {
		// A null manager, receiver or actions array makes this a no-op. Otherwise every action is
		// added to one IntentFilter, so a single registration covers all of them.
		if (manager == null || receiver == null || actions == null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (int i = 0; i < actions.length; i++)
			filter.addAction(actions[i]);
		manager.registerReceiver(receiver, filter);
	}



	public static void setClickListener(View rootView, int viewId,
			View.OnClickListener listener) {
		// Does nothing when the root is null or no view with viewId is found.
		if (rootView != null) {
			View v = rootView.findViewById(viewId);
			if (v != null)
				v.setOnClickListener(listener);
		}
	}

	public static void setClickListener(View view, View.OnClickListener listener) {
		if (view != null)
			view.setOnClickListener(listener);
	}

	/**
	 * Toast settings for checkNetwork; a fresh instance shows the network_error string for
	 * LENGTH_SHORT.
	 */
	public static class ErrorOptions {

		public int code = 0;

		/**
		 * Resolved when the object is constructed, so the application instance must already exist.
		 */
		public String message = AlbumApplication.getStringById(R.string.network_error);

		public int duration = Toast.LENGTH_SHORT;
	}

	public static void sendLocalBroadcast(String action) {
		// A null action sends nothing. The broadcast goes through the application-wide
		// LocalBroadcastManager, so only receivers registered there, as by registerActionReceiver,
		// receive it.
		if (action != null) {
			Intent i = new Intent();
			i.setAction(action);
			LocalBroadcastManager.getInstance(
					AlbumApplication.getInstance())
					.sendBroadcast(i);
		}
	}

	/**
	 * 判断是否是debug模式
	 */
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;

		try {
			// Tests the FLAG_DEBUGGABLE bit of the app's flags. Any exception, such as one from a
			// null context, is reported as not debuggable.
			debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			debuggable = false;
		}
		return debuggable;
	}

	/**
	 * check network
	 */
	public static boolean checkNetwork() {
		// Uses the application context and default ErrorOptions for the toast.
		return checkNetwork(null, null);
	}

	/**
	 * check network
	 */
	public static boolean checkNetwork(Context context, ErrorOptions options) {
		// Only the unavailable case has side effects: null options and a null context are replaced
		// by defaults, the toast is shown, and false is returned.
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			if (options == null) {
				options = new ErrorOptions();
			}
			if (context == null) {
				context = AlbumApplication.getInstance();
			}
			AppUtil.showToast(context, options.message, options.duration);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * if inputStr contains the chars , return true; else return false;
	 * 
	 * @param inputStr
	 * @return
	 */
	public static boolean containsHtmlChars(String inputStr) {
		// inputStr must not be null. The loop stops at the first of these four characters found,
		// so "a/b" gives true and "abc" gives false.
		char[] target = { '<', '>', '/', '&' };
		boolean contains = false;
		for (char c : target) {
			if (inputStr.contains(Character.valueOf(c).toString())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

}
