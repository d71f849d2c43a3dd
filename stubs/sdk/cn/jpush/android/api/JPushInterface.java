package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client SDK: no push service runs here.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
