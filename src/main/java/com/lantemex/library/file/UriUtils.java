/*
 * Classifies a URI string as http, https, local path or unknown from its leading characters.
 */
package com.lantemex.library.file;

public class UriUtils {
    public static enum Scheme{
        Unknown ,

        Http ,

        Https,

        File

    };

    public static Scheme parseScheme(String uri){
        return startsWith(true,uri,"http://")? Scheme.Http:
                startsWith(true,uri,"https://")? Scheme.Https:
                        startsWith(true, uri, "/")? Scheme.File:
                                Scheme.Unknown;
    }

    private static boolean startsWith(boolean ignoreCase, String str, String search){
        return str==null || search==null ? false : str.regionMatches(ignoreCase,0,search,0,search.length());
    }
}
