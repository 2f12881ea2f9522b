/*
 * Reads the bundled JSON config and logs under one tag. Every getConfig call opens and parses the
 * asset again; nothing is cached.
 */
package com.pelronor.hybird.md.engine.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class MDModlueUtil {
    private static final String TAG = "MDModule";
    /**
     * assets/md_config.json: the start page, the module table and the third-party config.
     */
    private static final String CONFIG = "md_config.json";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static JSONObject getConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG);
            try {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole file as one token.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            log("读取配置失败：" + e);
            // A read or parse failure is logged and yields an empty object, so callers' opt
            // lookups find nothing instead of hitting an exception.
            return new JSONObject();
        }
    }

    /**
     * The JSON text of the named entry in the config's thirdConfig part, "" where there is none.
     */
    public static String getThirdConfigInfo(String name, Context context) {
        // A missing thirdConfig object and a missing entry both end as the empty string.
        JSONObject thirdConfig = getConfig(context).optJSONObject("thirdConfig");
        JSONObject info = thirdConfig == null ? null : thirdConfig.optJSONObject(name);
        return info == null ? "" : info.toString();
    }
}
