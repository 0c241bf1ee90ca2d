/*
 * Turns a GIF stream into an AnimationDrawable whose frames the caller steps through by hand. For
 * each frame, the constructor takes the bitmap from the shared cache under cacheKey plus its
 * index, or decodes and caches it. It then adds the frame with its delay, scaled by density.
 * advanceFrame moves frameIndex on, and getCurrentFrame returns the frame to draw.
 */
package com.zenvaren.albumapp.util;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixdetec.bqmmsdk.utils.BQMMBitmapCache;

import java.io.InputStream;

public class FrameAnimationDrawable extends AnimationDrawable{

	// 当前帧
	private int frameIndex = 0;
	// 最后一帧时间
	private long lastFrameTime;

	private GifDecoder decoder = null;

	public FrameAnimationDrawable(InputStream inputStream,String cacheKey,float density) {

		decoder = new GifDecoder();
		decoder.decode(inputStream);
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			Bitmap cacheframe = BQMMBitmapCache.getInstance().get(cacheKey + i);
			if (cacheframe == null) {
				cacheframe = decoder.getFrame(i);
				BQMMBitmapCache.getInstance().put(cacheKey + i, cacheframe);
			}
			BitmapDrawable frameDrawable = new BitmapDrawable(cacheframe);
			frameDrawable.setBounds(0, 0,
					(int) (cacheframe.getWidth() * density),
					(int) (cacheframe.getHeight() * density));

			addFrame(frameDrawable, decoder.getDelay(i));

			if (i == 0) {
				setBounds(0, 0,
						(int) (cacheframe.getWidth() * density),
						(int) (cacheframe.getHeight() * density));
			}

		}
	}

	public void advanceFrame() {
		final long now = System.currentTimeMillis();

		// Each frame stays up at least 100 ms: a 40 ms delay still waits over 100 ms, while a 250
		// ms delay waits 250 ms. lastFrameTime starts at 0, so the first call always advances.
		if (now - lastFrameTime > (getCurrentDuration() >= 100 ? getCurrentDuration() : 100)) {

			if (getNumberOfFrames() != 0) {
				frameIndex = (frameIndex + 1) % getNumberOfFrames();
				lastFrameTime = now;
			} else {
				frameIndex = 0;
				lastFrameTime = now;
			}
		}
	}
	public int getCurrentDuration()
	{
		return getDuration(frameIndex);
	}
	
	public Drawable getCurrentFrame()
	{
		return getFrame(frameIndex);
	}
}
