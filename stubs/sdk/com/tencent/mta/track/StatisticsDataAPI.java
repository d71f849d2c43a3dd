package com.tencent.mta.track;

import android.content.Context;

/**
 * Stand-in for Tencent MTA's tracking API: nothing is reported.
 */
public class StatisticsDataAPI {

    private static final StatisticsDataAPI instance = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return instance;
    }
}
