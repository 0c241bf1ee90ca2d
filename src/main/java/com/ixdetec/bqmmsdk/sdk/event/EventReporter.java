/*
 * Static entry points that forward page and event calls to one shared PageEventTracker, so a start
 * time recorded by startPage is there for a later endPage. Page calls with a null context, and
 * parameterised events with a null parameter, are logged and dropped; recordEvent forwards without
 * checks.
 */
package com.ixdetec.bqmmsdk.sdk.event;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class EventReporter {
	private static final PageEventTracker tracker = new PageEventTracker();

	public static void endPage(Context context, String pageName) {
		if (context == null) {
			KJLoger.debug("unexpected null context in onPause");
			return;
		}
		tracker.endPage(context, pageName);
	}

	public static void recordEventWithParam(Context context, String eventName,
			BQMMEventParam bqmmEventParam) {
		if(bqmmEventParam == null){
			KJLoger.debug("event param is null");
			return;
		}
		tracker.recordEventWithParam(context, eventName, bqmmEventParam);
	}

	public static void startPage(Context context, String pageName) {
		if (context == null) {
			KJLoger.debug("unexpected null context in onResume");
			return;
		}
		tracker.startPage(context, pageName);
	}

	public static void recordEvent(Context context, String eventName) {
		tracker.recordEvent(context, eventName);
	}
}
