package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer; the map is not rendered here.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
