package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client SDK: no push service runs here. It keeps only whether push was
 * stopped, for as long as the process lives.
 */
public class JPushInterface {

    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
