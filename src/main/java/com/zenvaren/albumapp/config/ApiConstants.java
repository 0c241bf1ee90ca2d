/*
 * Holds the server base addresses, request parameter names and default values as public static
 * fields. None of them is final, so any code can reassign them at runtime.
 */
package com.zenvaren.albumapp.config;

public class ApiConstants {
	// The album server (API, storage, invites): the start and the tests point it at the server stand-in.
	public static String albumBaseUrl = "http://album.example";
	public static String mapBaseUrl = "http://api.map.haosou.com";
	public static String queryParam = "q";
	public static String regionParam = "region";
	public static String outputParam = "output";
	public static String pageSizeParam = "page_size";
	public static String pageNumParam = "page_num";
	public static String apiKeyParam = "apikey";
	public static String snParam = "sn";
	public static String activeTimeParam = "active_time";
	public static String scopeParam = "scope";
	public static String lngParam = "lng";
	public static String latParam = "lat";
	public static String rangeParam = "range";

	public static String jsonFormat = "json";
	public static String apiKey = "YOUR_API_KEY";
	public static String signature = "YOUR_CERT_SHA1;YOUR_PACKAGE_NAME";
	/**
	 * The page size and radius are strings ready to be sent as parameters, while defaultPageCount
	 * and defaultPage are ints.
	 */
	public static String defaultPageSize = "30";
	public static String defaultRadius = "15";
	public static int defaultPageCount = 30;
	public static int defaultPage = 1;
	public static String maxCount = "10000";
}
