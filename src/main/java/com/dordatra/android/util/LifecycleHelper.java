package com.dordatra.android.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a code screen readable by a scanner: while the activity is resumed the screen stays on at
 * full brightness, and on pause the window's own brightness comes back.
 */
public class LifecycleHelper {

    private final Activity activity;
    private float savedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        savedBrightness = params.screenBrightness;
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(params);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void pause() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = savedBrightness;
        activity.getWindow().setAttributes(params);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }
}
