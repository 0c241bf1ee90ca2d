/*
 * Builds BQMMEvent records and saves each one through EmojiDataStore. startPage stores the current
 * time for each page name. endPage turns the elapsed time into a "pageView" event and marks the
 * page with -1, so repeated endPage calls emit nothing until startPage runs again. Plain and
 * parameterised events are saved at once with type "count".
 */
package com.ixdetec.bqmmsdk.sdk.event;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEventTracker {
	/**
	 * Maps each page name to its start time in milliseconds, or to -1 once that page's view has
	 * been recorded.
	 */
	private Map<String, Long> pageStartTimes = new HashMap<String, Long>();

	private EmojiDataStore emojiDataStore;

	private BQMMEvent createEvent(String eventTitle, String eventType,
			String timestamp, BQMMEventParam bqmmEventParam) {
		BQMMEvent bqmmEvent = new BQMMEvent();
		bqmmEvent.setEvent_title(eventTitle);
		bqmmEvent.setEvent_type(eventType);
		bqmmEvent.setTimestamp(timestamp);
		if (bqmmEventParam != null)
			bqmmEvent.setEvent_param(paramToJson(bqmmEventParam));
		return bqmmEvent;
	}

	/**
	 * Serialises the parameter as a JSON object string, leaving out integer fields equal to -1 and
	 * string fields that are null or empty; with every field unset the result is "{}".
	 */
	private String paramToJson(BQMMEventParam bqmmEventParam) {
		JSONObject params = new JSONObject();
		try {
			if (bqmmEventParam.getIndex() != -1)
				params.put("index", bqmmEventParam.getIndex());
			if (!isNullOrEmpty(bqmmEventParam.getDuration()))
				params.put("duration", bqmmEventParam.getDuration());
			if (!isNullOrEmpty(bqmmEventParam.getEmojiCode()))
				params.put("emojiCode", bqmmEventParam.getEmojiCode());
			if (!isNullOrEmpty(bqmmEventParam.getEmojiId()))
				params.put("emojiId", bqmmEventParam.getEmojiId());
			if (!isNullOrEmpty(bqmmEventParam.getIsNew()))
				params.put("isNew", bqmmEventParam.getIsNew());
			if (!isNullOrEmpty(bqmmEventParam.getPackageId()))
				params.put("packageId", bqmmEventParam.getPackageId());
			if (bqmmEventParam.getPromotion() != -1)
				params.put("promotion", bqmmEventParam.getPromotion());
			if (!isNullOrEmpty(bqmmEventParam.getCategoryId()))
				params.put("categoryId", bqmmEventParam.getCategoryId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	private void sendEvent(Context context, BQMMEvent bqmmEvent) {
		// A fresh store is built from the caller's context for every event, replacing the field
		// each time.
		emojiDataStore = new EmojiDataStore(context);
		emojiDataStore.saveEvent(bqmmEvent);
	}

	private boolean isNullOrEmpty(String str) {
		return str == null || str.equals("");
	}

	public void endPage(Context context, String pageName) {
		if (pageStartTimes.get(pageName) != null
				&& pageStartTimes.get(pageName) != -1) {
			long timeStamp = System.currentTimeMillis();
			// A page started at 1000 and ended at 4500 gets duration "3500" and timestamp "4500".
			long duration = (timeStamp - pageStartTimes.get(pageName));
			BQMMEventParam bqmmEventParam = new BQMMEventParam();
			bqmmEventParam.setDuration(String.valueOf(duration));
			BQMMEvent bqmmEvent = createEvent(pageName, "pageView",
					timeStamp + "", bqmmEventParam);
			// Reset before saving, so a second endPage for the same page without a new startPage
			// is ignored.
			pageStartTimes.put(pageName, -1L);
			sendEvent(context, bqmmEvent);
		}
	}

	public void recordEventWithParam(Context context, String eventName,
			BQMMEventParam bqmmEventParam) {
		long timeStamp = System.currentTimeMillis();
		BQMMEvent bqmmEvent = createEvent(eventName, "count", String
				.valueOf(timeStamp), bqmmEventParam);
		sendEvent(context, bqmmEvent);
	}

	public void startPage(Context context, String pageName) {
		long timeStamp = System.currentTimeMillis();
		pageStartTimes.put(pageName, timeStamp);
	}

	public void recordEvent(Context context, String eventName) {
		long timeStamp = System.currentTimeMillis();
		BQMMEvent bqmmEvent = createEvent(eventName, "count", String
				.valueOf(timeStamp), null);
		sendEvent(context, bqmmEvent);
	}
}
