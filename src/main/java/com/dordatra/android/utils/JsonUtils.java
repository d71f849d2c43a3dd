package com.dordatra.android.utils;

import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field reads on a reply object that never throw: null or 0 when the key is absent or unreadable.
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        try {
            return JsonFieldReader.readString(json, key);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }
}
