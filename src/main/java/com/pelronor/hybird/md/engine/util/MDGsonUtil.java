/*
 * Shares one Gson instance, built once, among all callers.
 */
package com.pelronor.hybird.md.engine.util;

import com.google.gson.Gson;

public class MDGsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
