package com.zenbeno.libs.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to bean with Gson.
 */
public class GsonUtil {

    /**
     * One Gson serves every call; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * The bean, or null when the text is empty or not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            // JsonSyntaxException is a JsonParseException, so malformed text also gives null.
            return GSON.fromJson(json, clz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
