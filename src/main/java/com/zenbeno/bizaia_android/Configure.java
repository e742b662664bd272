/*
 * Holds the server host and start-up flags: getAppUrl picks DEBUG_URL or URL by the DEBUG
 * constant, while getImageHost always appends /uploadfiles to URL.
 */
package com.zenbeno.bizaia_android;

public class Configure {
    // host
    public static final String URL = "http://media.example";
    public static final String DEBUG_URL = "http://media.example";
    public static final boolean DEBUG = false;

    //是否启动引导页
    public static boolean needGuide = true;

    public static String getAppUrl() {
        return DEBUG ? DEBUG_URL : URL;
    }

    public static String getImageHost() {
        return URL + "/uploadfiles";
    }

}
