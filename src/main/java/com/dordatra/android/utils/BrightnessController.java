/*
 * Lets a screen run at full brightness and later put the brightness back. The constructor reads
 * two values once: whether the system brightness mode is automatic, and the system brightness
 * level. Neither is read again. setMaxBrightness and restoreBrightness act on the same auto-mode
 * snapshot, so they work as a pair.
 */
package com.dordatra.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度调节类
 */

public class BrightnessController {

    private Activity activity;
    /**
     * Raw system brightness setting read at construction, usually 0 to 255.
     */
    private int originalBrightness;
    private boolean autoBrightness = false;

    public BrightnessController(Activity activity) {
        this.activity = activity;
        ContentResolver contentResolver = activity.getContentResolver();
        autoBrightness = isAutoBrightnessEnabled(contentResolver);
        // 获取系统亮度(关闭系统自动调节屏幕亮度或开启系统自动调节屏幕亮度下)
        originalBrightness = readCurrentBrightness();
    }

    //关闭系统的自动调节屏幕亮度功能
    private void disableAutoBrightness() {
        ContentResolver contentResolver = activity.getContentResolver();
        // Settings.System is device-wide, so manual mode stays in force after this activity closes
        // until enableAutoBrightness writes it back.
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    //打开系统的自动调节屏幕亮度功能
    private void enableAutoBrightness() {
        ContentResolver contentResolver = activity.getContentResolver();
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    //设置最大亮度
    public void setMaxBrightness() {
        // Manual mode is set only when the mode was automatic at construction, which is the same
        // condition restoreBrightness uses to turn it back on.
        if (autoBrightness) {
            disableAutoBrightness();
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 1f is the top of the window brightness range 0 to 1; it applies to this window and does
        // not change the system level.
        lp.screenBrightness = 1f;
        activity.getWindow().setAttributes(lp);
    }

    //恢复屏幕亮度
    public void restoreBrightness() {
        if (autoBrightness) {
            enableAutoBrightness();
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // With system auto brightness the window override is cleared so it follows the system again;
        // otherwise an explicit window value keeps the level read at construction.
        lp.screenBrightness = autoBrightness
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : (originalBrightness / 255f);
        // Example: a stored level of 128 gives 128 / 255f, about 0.50; edited params take effect
        // only once passed back through setAttributes.
        activity.getWindow().setAttributes(lp);
    }

    //获取当前屏幕亮度值，一般为0至255
    private int readCurrentBrightness() {
        int brightValue = 0;
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            brightValue = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightValue;
    }

    //判断系统是否开启自动调节屏幕亮度功能
    private boolean isAutoBrightnessEnabled(ContentResolver contentResolver) {
        // A missing mode setting leaves this false, so the controller then acts as if the mode
        // were manual and never writes it.
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }
}
