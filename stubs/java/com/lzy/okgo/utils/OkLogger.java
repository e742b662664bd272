/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * OkLogger.debug(boolean) switches the library's log output on or off.
 */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    private static final String TAG = "OkGo";
    private static volatile boolean isLogEnable = true;

    public static void debug(boolean isEnable) {
        isLogEnable = isEnable;
    }

    public static void d(String msg) {
        if (isLogEnable) Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (isLogEnable) Log.w(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (isLogEnable && t != null) Log.w(TAG, t.toString(), t);
    }
}
