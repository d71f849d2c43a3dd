/*
 * Wraps one private preferences file with string-only get and put, plus shortcuts for the login
 * token and user id. Every call opens the file through the given context, so any context of the
 * app reaches the same data.
 */
package com.dordatra.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store (login token, user id, cached replies, flags). A missing key
 * reads as "".
 */
public class SharedPrefs {

    private static final String FILE = "dordatra";

    private static final SharedPrefs instance = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before the next line runs, at the
        // cost of blocking the calling thread.
        prefs(context).edit().putString(key, value).commit();
    }

    public String getLoginToken(Context context) {
        return getString(context, "login_token");
    }

    public String getUserId(Context context) {
        return getString(context, "user_id");
    }

    /**
     * The token goes under whatever key the caller passes; getLoginToken reads it back only when
     * that key is "login_token".
     */
    public void saveLoginToken(Context context, String key, String token) {
        putString(context, key, token);
    }

    public void saveUserId(Context context, String key, String userId) {
        putString(context, key, userId);
    }
}
