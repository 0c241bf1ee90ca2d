/*
 * Turns a GIF stream into an AnimationDrawable whose frames are BitmapDrawables, reusing frame
 * bitmaps kept in BQMMBitmapCache under preKey plus the frame index. The frame to show is tracked
 * separately in currentFrame. Callers read it through getDrawable and getFrameDuration and advance
 * it with nextFrame, which then notifies the UpdateListener.
 */
package com.ixdetec.bqmmsdk.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixdetec.bqmmsdk.utils.BQMMBitmapCache;
import com.zenvaren.albumapp.util.GifDecoder;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

    private int currentFrame; 
    private UpdateListener updateListener;

    public AnimatedGifDrawable(InputStream source, String preKey, UpdateListener us) {
        currentFrame = 0; // first frame
        updateListener = us;

        GifDecoder gDecoder = new GifDecoder();
        // The stream is always decoded, even when every frame is cached, because the frame count
        // and per-frame delays come from the decoder.
        gDecoder.decode(source);
        int n = gDecoder.getFrameCount();
        for (int i = 0; i < n; i++) {
        	// With preKey "abc", frame 3 is looked up and stored under "abc3".
        	Bitmap bitmap = BQMMBitmapCache.getInstance().get(preKey+i);
        	if (bitmap != null) {
        		 BitmapDrawable drawable = new BitmapDrawable(bitmap);
    			 drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	         this.addFrame(drawable, gDecoder.getDelay(i));
    	         if (i == 0) {
    	            // The whole drawable takes the first frame's size.
    	            this.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	         }
        	} else {
	        	bitmap = gDecoder.getFrame(i);
	        	BQMMBitmapCache.getInstance().put(preKey+i, bitmap);
	        	
	            BitmapDrawable drawable = new BitmapDrawable(bitmap);
	            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	            this.addFrame(drawable, gDecoder.getDelay(i));
	            if (i == 0) {
	               this.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	            }
        	}
        }
        
    }

    public Drawable getDrawable() {
        return this.getFrame(currentFrame);
    }
    
    public int getFrameDuration() {
        return this.getDuration(currentFrame);
    }
    
    public void nextFrame() {
        // Wraps to the first frame after the last: with 4 frames, frame 3 is followed by frame 0.
        currentFrame = (currentFrame + 1) % getNumberOfFrames();
        if (null != updateListener) {
          updateListener.update();
        }
    }

}
