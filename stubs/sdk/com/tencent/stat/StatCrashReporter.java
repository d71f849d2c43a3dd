package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for Tencent MTA's crash reporter: nothing is reported.
 */
public class StatCrashReporter {

    private static final StatCrashReporter instance = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return instance;
    }

    public void setEnableInstantReporting(boolean enable) {
    }

    public void setJavaCrashHandlerStatus(boolean status) {
    }
}
