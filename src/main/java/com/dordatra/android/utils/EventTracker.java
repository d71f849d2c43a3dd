package com.dordatra.android.utils;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * Custom events for Tencent MTA, with optional key-value properties (null for none).
 */
public class EventTracker {
    public static void trackEvent(Context context, String eventId, Properties properties) {
        StatService.trackCustomKVEvent(context, eventId, properties);
    }
}
