package com.tencent.stat;

import android.app.Application;

/**
 * Stand-in for Tencent MTA statistics: nothing is reported.
 */
public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
