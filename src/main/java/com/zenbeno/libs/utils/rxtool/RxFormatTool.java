/*
 * Turns byte counts into short text using binary units, where each unit is 1024 of the one below
 * it. Numbers follow the device locale, so the decimal separator may be a comma.
 */
package com.zenbeno.libs.utils.rxtool;

import java.util.Locale;

/**
 * Formatting.
 */
public class RxFormatTool {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * A byte count with the fitting unit, e.g. 1536 → "1.50KB".
     */
    public static String byte2FitSize(long byteNum) {
        if (byteNum < 0) {
            return "0B";
        } else if (byteNum < KB) {
            return String.format(Locale.getDefault(), "%dB", byteNum);
        } else if (byteNum < MB) {
            // 1048575 bytes stay in this branch as "1024.00KB", because the MB branch starts only
            // at 1048576.
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / KB);
        } else if (byteNum < GB) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / MB);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / GB);
        }
    }
}
