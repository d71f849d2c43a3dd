package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for TalkingData's analytics agent: nothing is reported.
 */
public class TCAgent {
    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
    }
}
