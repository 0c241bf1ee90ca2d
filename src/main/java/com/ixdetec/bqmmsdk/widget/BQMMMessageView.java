/*
 * Chat message view that shows either one emoji as a picture or a line of text with emoji
 * thumbnails inline. The isleftview attribute picks the left or right layout at construction, and
 * every layout, view and drawable id is resolved by name through ResourceLookup. showFaceMessage
 * loads a PNG into the ImageView with Glide, or a GIF into the GifMovieView, and opens EmojiDetail
 * on click. showMixedMessage builds a spannable string for the TextView, and the loadDefault
 * methods reset the view to a loading picture or to empty text.
 */
package com.ixdetec.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.resource.ResourceLookup;
import com.ixdetec.bqmmsdk.ui.store.EmojiDetail;
import com.bumptech.glide.Glide;

import java.util.List;

public class BQMMMessageView extends RelativeLayout {

	Context context;

	private TextView textView;

	private ImageView imageView;

	private GifMovieView gifMovieView;

	private volatile boolean isLeftView = false;

	private int emojiSize;



	/**
	 * Only the attribute constructor inflates a layout; with this one the child views stay null
	 * and emojiSize stays 0.
	 */
	public BQMMMessageView(Context context) {
		super(context);
	}

	public BQMMMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read first because isLeftView decides which layout initViews inflates;
		// without the attribute it is false and the right-hand layout is used.
		readAttributes(context, attrs);
		initViews(context);
	}

	private void readAttributes(Context context, AttributeSet attrs) {

		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceLookup.getResourceIds(
				context, "styleable", "BQMMMessageView"));

		isLeftView = typedArray.getBoolean(ResourceLookup.getResourceId(context, "styleable",
				"BQMMMessageView_isleftview"), false);

		typedArray.recycle();
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		if (isLeftView) {
			inflater.inflate(ResourceLookup.getResourceId(context, "layout",
					"bqmm_message_view_left"), this, true);
		} else {
			inflater.inflate(ResourceLookup.getResourceId(context, "layout",
					"bqmm_message_view_right"), this, true);
		}

		setTextView((TextView) findViewById(ResourceLookup.getResourceId(context, "id",
				"bqmm_message_tv")));

		setImageView((ImageView) findViewById(ResourceLookup.getResourceId(context, "id",
				"bqmm_message_img")));

		setGifMovieView((GifMovieView) findViewById(ResourceLookup.getResourceId(context,
				"id", "bqmm_message_gif")));
		// Default thumbnail size for inline emojis: 26 dp converted to pixels, used as the decode
		// width and height in showMixedMessage.
		emojiSize = DensityUtils.dip2px(context, 26);
	}

	private void openEmojiDetail(Context context, Emoji emoji) {
		Intent intent = new Intent(context, EmojiDetail.class);
		Bundle bundle = new Bundle();
		// EmojiDetail receives the whole Emoji as a Serializable under the key "Emoji_Detail".
		bundle.putSerializable("Emoji_Detail", emoji);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void setGifMovieView(GifMovieView gifMovieView) {
		this.gifMovieView = gifMovieView;
	}

	private void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	private void setTextView(TextView textView) {
		this.textView = textView;
	}

	public GifMovieView getGifMovieView() {
		return gifMovieView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	/**
	 * Shows the loading picture and turns off clicks on both image views until showFaceMessage
	 * enables them again.
	 */
	public void loadDefaultFaceView() {
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		Glide.with(getContext())
				.load(
						ResourceLookup.getResourceId(getContext(), "drawable",
								"bqmm_emoji_loading")).into(imageView);
		gifMovieView.setVisibility(View.GONE);
		imageView.setClickable(false);
		gifMovieView.setClickable(false);
	}

	public void loadDefaultTextView() {
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		gifMovieView.setVisibility(View.GONE);
		textView.setText("");
	}

	/**
	 * Takes effect on the next showMixedMessage call, as the width and height used to decode each
	 * thumbnail.
	 */
	public void setBQMMMessageEmojiSize(int opTpye, int emiojiSize) {
		this.emojiSize = emiojiSize;
	}

	public void showFaceMessage(List<Emoji> emojis) {
		if (null != emojis && emojis.size() > 0) {
			// Only the first list element is shown.
			Object object = emojis.get(0);
			if (object instanceof Emoji) {
				final Emoji emoji = (Emoji) object;
				if (emoji.getGuid() != null && !emoji.getGuid().equals("")) {
					// The main image's suffix chooses the view: ".png" goes through Glide and
					// ".gif" to the GifMovieView. Any other suffix changes neither view but still
					// installs the click handlers.
					if (emoji.getMainImage().endsWith(".png")) {
						imageView.setVisibility(View.VISIBLE);
						gifMovieView.setVisibility(View.GONE);
						Glide
								.with(getContext())
								.load(emoji.getMainImage())
								.placeholder(
										ResourceLookup.getResourceId(getContext(),
												"drawable",
												"icon_emoticon_loading"))
								.into(imageView);

					} else if (emoji.getMainImage().endsWith(".gif")) {
						imageView.setVisibility(View.GONE);
						gifMovieView.setVisibility(View.VISIBLE);
						// A stored local path is preferred; otherwise the main image string is
						// passed through StringUtils.decodestr.
						if (emoji.getPathofImage() != null
								&& !emoji.getPathofImage().equals("")) {
							gifMovieView.setMovieResourceByUri(emoji
									.getPathofImage());
						} else {
							gifMovieView.setResource(StringUtils.decodestr(emoji
									.getMainImage()));
						}
					}
					gifMovieView.setClickable(true);
					imageView.setClickable(true);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							openEmojiDetail(context, emoji);
						}
					});
					gifMovieView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							openEmojiDetail(context, emoji);
						}
					});
				} else {
					// The failure cases load the failure picture into the ImageView without
					// changing which views are visible.
					Glide.with(getContext()).load(
							ResourceLookup.getResourceId(getContext(), "drawable",
									"bqmm_emoji_loadfail")).into(imageView);
				}
			} else {
				Glide.with(getContext()).load(
						ResourceLookup.getResourceId(getContext(), "drawable",
								"bqmm_emoji_loadfail")).into(imageView);
			}

		} else {
			Glide.with(getContext()).load(
					ResourceLookup.getResourceId(getContext(), "drawable",
							"bqmm_emoji_loadfail")).into(imageView);
		}
	}

	@SuppressLint("NewApi")
	public void showMixedMessage(List<Object> messages) {
		// A null list leaves the TextView unchanged.
		if (null != messages) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			for (int i = 0; i < messages.size(); i++) {
				// Exact class match: only Emoji instances become emoji codes, and every other
				// item, including any Emoji subclass, is appended through toString.
				if (messages.get(i).getClass().equals(Emoji.class)) {
					Emoji emoji = (Emoji) messages.get(i);
					// The bracketed code stays in the text, so it still reads as "[code]" when no
					// image is attached. For example, "hi" followed by emoji code "smile" gives
					// "hi[smile]", with the span over characters 2 to 9.
					String emoText = "[" + emoji.getEmoCode() + "]";
					ssb.append(emoText);

					// A guid equal to the text "null" counts as missing and leaves the bracketed
					// code as plain text, as does any failure while decoding the thumbnail.
					if (emoji.getGuid() != null
							&& !emoji.getGuid().equals("null")) {
						try {
							Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), emojiSize, emojiSize);
							ImageSpan imageSpan = new ImageSpan(getContext(),
									bitmap);
							ssb.setSpan(imageSpan, ssb.length()
									- emoText.length(), ssb.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ssb.append(messages.get(i).toString());
				}
			}
			textView.setText(ssb);
		}
	}

}
