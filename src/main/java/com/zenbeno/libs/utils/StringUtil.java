package com.zenbeno.libs.utils;

/**
 * String checks.
 */
public class StringUtil {

    /**
     * True when the text is not null and not blank.
     */
    public static boolean isFine(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * The text, or "" for null.
     */
    public static String getFineText(String text) {
        // Whitespace is kept: "  " stays "  " even though isFine rejects it.
        return text == null ? "" : text;
    }
}
