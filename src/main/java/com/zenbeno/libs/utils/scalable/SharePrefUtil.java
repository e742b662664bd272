/*
 * Reads and writes values in one private SharedPreferences file, fetched anew from HApplication's
 * context on each call, so HApplication.onCreate must have run first. A getter called on a key
 * stored as another type throws ClassCastException.
 */
package com.zenbeno.libs.utils.scalable;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbeno.libs.HApplication;

/**
 * Values in the app's SharedPreferences file.
 */
public class SharePrefUtil {

    private static final String NAME = "share_pref";

    private static SharedPreferences prefs() {
        return HApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
