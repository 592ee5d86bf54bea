/*
 * Turns JSON into objects with one shared Gson instance. The string form hands back null for empty
 * or malformed input, and the stream form leaves parse errors to the caller.
 */
package com.obdario.yhhd.client.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Gson helpers.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Null for empty or malformed text.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            // Callers can't tell malformed text from empty text, because both give null.
            return null;
        }
    }

    /**
     * Parse errors are thrown to the caller.
     */
    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
