/*
 * Gives SharedPrefs the method names the older screens call: two read names that go to getString
 * and two write names that go to putString. It has its own instance, but the store file is the
 * same, so a value written through either class is read by the other.
 */
package com.dordatra.android.session;

import android.content.Context;

import com.dordatra.android.storage.SharedPrefs;

/**
 * The store under the name the older screens use: the same file as SharedPrefs.
 */
public class UserSession extends SharedPrefs {

    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    public String getValue(Context context, String key) {
        return getString(context, key);
    }

    public String get(Context context, String key) {
        return getString(context, key);
    }

    public void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void saveUserInfo(Context context, String key, String value) {
        putString(context, key, value);
    }
}
