/*
 * Logs through android.util.Log. The one-argument methods use the tag "HDebug" and the others take
 * the caller's tag. Each message passes through String.valueOf, so a null message is logged as
 * "null".
 */
package com.zenbeno.libs.log;

import android.util.Log;

/**
 * android.util.Log wrappers with a fixed tag.
 */
public class Debug {

    private static final String TAG = "HDebug";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void Logi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
