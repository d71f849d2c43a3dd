package com.dordatra.android.util;

import com.dordatra.android.model.network.ListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one field of a reply object: null when the key is absent or JSON null.
 */
public class JsonFieldReader {

    public static String readString(JSONObject json, String key) throws JSONException {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.getString(key);
    }

    public static String read(JSONObject json, String key) throws JSONException {
        return readString(json, key);
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        return readString(json, key);
    }

    /**
     * Each element is parsed into a fresh object made by prototype; null when the key is absent.
     */
    public static <T extends ListItem> List<T> readList(String key, JSONObject json, T prototype) throws JSONException {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        JSONArray array = json.getJSONArray(key);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            T item = prototype.newObject();
            item.parsFromJson(array.getJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
