/*
 * Routes messages to DisplayTask's static handlers by their what code, on the thread whose Looper
 * this handler is bound to. Unknown codes are ignored.
 */
package com.d.a.imageloader2;

import android.os.Handler;
import android.os.Message;

final class DisplayHandler extends Handler {
	public static final int LOADED = 20000;
	public static final int START = 20001;
	public static final int VISIBLE = 20002;
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case LOADED:
			DisplayTask.handleLoad(msg);
			break;
		case START:
			DisplayTask.handleStart(msg);
			break;
		case VISIBLE:
			DisplayTask.handleVisibility(msg);
			break;
		}
	}
}
