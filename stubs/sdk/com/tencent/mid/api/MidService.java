package com.tencent.mid.api;

import android.content.Context;

/**
 * Stand-in for Tencent MID, the device id service: it has no server here and fails.
 */
public class MidService {
    public static void requestMid(Context context, MidCallback callback) {
        callback.onFail(-1, "no MID service");
    }
}
