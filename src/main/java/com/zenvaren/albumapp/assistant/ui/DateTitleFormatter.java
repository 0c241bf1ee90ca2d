/*
 * Builds display text for smart album groups. formatDate renders a millisecond timestamp as a UTC
 * yyyy-MM-dd string. buildGroupTitle chooses a title from the group's face count, time span and
 * location. Group bounds hold times in seconds, which is why they are multiplied by 1000 before
 * reaching Calendar.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTitleFormatter {

	public static String formatDate(long timestamp) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		// The UTC zone makes the date the UTC calendar day, not the device's local day.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(timestamp));
	}

	public static String buildGroupTitle(GroupingModels.PhotoGroup group) {
		String ret = "";
		if (group == null)
			return ret;
		else {
			int faceCount = countFaces(group);
			if (faceCount < 1) {
				// Bounds are in seconds, so a faceless group spanning 200 seconds is under 300 and
				// gets the fixed moment title.
				long interval = group.bounds.max.time - group.bounds.min.time;
				if (interval < 300) {
					return "我记录的瞬间";
				}
			}
			// Exactly one face gives an empty title; two or more faces fall through to place and
			// weekday text.
			if (countFaces(group) == 1) {
				return "";
			}
			String pathTitle, dateText;
			pathTitle = buildPathTitle(group);
			if (AppUtil.isEmpty(pathTitle)) 
				pathTitle = "";			
			dateText = buildDateText(group);
			if (!AppUtil.isEmpty(dateText)) {
				// The title is the place prefix followed by the weekday text, either of which may
				// be empty.
				ret = pathTitle + dateText + "";
			} else {
				ret = pathTitle + "";
			}
			if (AppUtil.isEmpty(ret)) 
				ret = "";			
			return ret;
		}
	}

	/**
	 * Calendar numbers SUNDAY as 1 through SATURDAY as 7; a null calendar yields an empty string.
	 */
	private static String weekdayName(Calendar cal) {
		if (cal == null) {
			return "";
		} else {
			if (2 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else if (3 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else if (4 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else if (5 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else if (6 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else if (7 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else if (1 == cal.get(Calendar.DAY_OF_WEEK))
				return "";
			else
				return "";
		}
	}

	/**
	 * The face count is the number of crop rectangles in the tag. A non-null tag of any other type
	 * makes the cast throw ClassCastException.
	 */
	private static int countFaces(GroupingModels.PhotoGroup group) {
		int count = 0;
		if (group.tag == null)
			count = 0;
		else {
			SmartAlbumSource.CropInfo cropInfo = (SmartAlbumSource.CropInfo) group.tag;
			if (cropInfo.rects == null)
				count = 0;
			else {
				count = cropInfo.rects.size();
			}
		}
		return count;
	}

	/**
	 * 根据相册的时间跨度，建立标题中的星期部分
	 * @param group 相册分组
	 * @return 跨度超过一天时为空
	 */
	private static String buildDateText(GroupingModels.PhotoGroup group) {
		String ret = "";
		long interval = group.bounds.max.time - group.bounds.min.time;
		// 86400 seconds is one day, so a span of exactly one day still gets weekday text and one
		// second more does not.
		if (interval > 86400) {
			return "";
		}
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(group.bounds.min.time * 1000L);

		cal.get(Calendar.HOUR_OF_DAY);

		Calendar endCal = Calendar.getInstance(Locale.CHINA);
		endCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		endCal.setTimeInMillis(group.bounds.max.time * 1000L);

		endCal.get(Calendar.HOUR_OF_DAY);

		// Only the start time's weekday is used.
		ret = ret +weekdayName(cal);
		return ret;
	}

	/**
	 * 如 广州
	 * @param group 相册分组
	 * @return 地址中截取的地名
	 */
	private static String buildPathTitle(GroupingModels.PhotoGroup group) {
		String result = "";
		if (AppUtil.isEmpty(group.location)) {
			result = "";
		} else {

			// Up to three markers are tried in turn, moving on only when the previous one is
			// missing or sits at index 0.
			int end = group.location.indexOf("");

			if (end <= 0) {
				end = group.location.indexOf("");
				if (end <= 0) {
					end = group.location.indexOf("");
				}
			}
			// With no marker found the prefix is empty; otherwise it is the text before the
			// marker, which is also empty when the marker is at index 0.
			if (end < 0) {
				result = "";
			} else {
				result = group.location.substring(0, end);
			}
		}

		return result;
	}
}
