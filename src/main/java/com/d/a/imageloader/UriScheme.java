package com.d.a.imageloader;

public class UriScheme {
	
	public enum Scheme {
		Unknown,
		Http,
		Https,
		File
	};
	
	public static Scheme parse(String uri)
	{
		final String PREFIX_HTTP = "http://";
		
		final String PREFIX_HTTPS = "https://";
		
		final String PREFIX_FILE = "/";
		
		if (UriScheme.matchesPrefix(true, uri, PREFIX_HTTP)) {
			return Scheme.Http;
		} else if (UriScheme.matchesPrefix(true, uri, PREFIX_HTTPS)) {
			return Scheme.Https;
		} else if (UriScheme.matchesPrefix(true, uri, PREFIX_FILE)) {
			return Scheme.File;
		}
		
		return Scheme.Unknown;
	}

	/**
	 * regionMatches returns false when uri is shorter than prefix, so short strings give false
	 * instead of throwing.
	 */
	private static boolean matchesPrefix(boolean ignoreCase, String uri, String prefix)
	{
		boolean result = false;
		
		if (uri != null && prefix != null) {
			result = uri.regionMatches(ignoreCase,0, prefix, 0, prefix.length());
		}
	
		return result;
	}
	
}
