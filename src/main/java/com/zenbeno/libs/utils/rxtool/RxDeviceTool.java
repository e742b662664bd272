/*
 * Reads the current orientation, the screen width and this app's own version from a Context. The
 * version getters share packageInfo, which turns a failed package lookup into null, so they return
 * -1 or null instead of throwing.
 */
package com.zenbeno.libs.utils.rxtool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Device and app facts.
 */
public class RxDeviceTool {

    /**
     * Both this and isLandscape return false when the configuration reports an undefined
     * orientation.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Width in px of the current configuration (follows rotation).
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width in px of the display the window manager reports.
     */
    public static int getScreenWidths(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the resources' width is the best answer available.
        if (wm == null) return getScreenWidth(context);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The app's versionCode.
     */
    public static int getAppVersionNo(Context context) {
        PackageInfo info = packageInfo(context);
        // -1 means the version could not be read.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * The app's versionCode.
     */
    public static int getVerCode(Context context) {
        // Same value and same -1 case as getAppVersionNo.
        return getAppVersionNo(context);
    }

    /**
     * The app's versionName, or null when unknown.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package record, which already holds versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
