/*
 * Each call does nothing; startStatService returns true and never throws.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for Tencent MTA statistics: nothing is reported.
 */
public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    public static void trackBeginPage(Context context, String pageName) {
    }

    public static void trackEndPage(Context context, String pageName) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
