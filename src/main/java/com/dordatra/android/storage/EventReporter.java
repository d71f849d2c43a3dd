package com.dordatra.android.storage;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * Custom events for TalkingData: an event id, an optional label and optional key-value pairs.
 */
public class EventReporter {
    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        TCAgent.onEvent(context, eventId, label, params);
    }
}
