/*
 * Hands display formatting, dp-to-pixel conversion, the version name and the clipboard on to
 * CommonUtils, with several names for each operation. formatMoney, formatPrice and formatAmount
 * give the same result. format and formatDateTime match each other, and so do dipToPx and dpToPx.
 */
package com.dordatra.android.util;

import android.content.ClipboardManager;
import android.content.Context;

import com.dordatra.android.utils.CommonUtils;

/**
 * Display formats of server values.
 */
public class FormatUtils {

    /**
     * A millisecond time as "yyyy-MM-dd HH:mm"; "" when it is not a number.
     */
    public static String format(String time) {
        return CommonUtils.formatDateTime(time);
    }

    public static String formatMoney(String money) {
        return CommonUtils.scalePrice(money);
    }

    public static String formatPrice(String price) {
        return CommonUtils.scalePrice(price);
    }

    public static String formatAmount(String amount) {
        return CommonUtils.scalePrice(amount);
    }

    /**
     * formatTime, formatDate and formatDateTime are three distinct CommonUtils formats of the same
     * input string.
     */
    public static String formatTime(String time) {
        return CommonUtils.formatTime(time);
    }

    public static String formatDate(String time) {
        return CommonUtils.formatDate(time);
    }

    public static String formatDateTime(String time) {
        return CommonUtils.formatDateTime(time);
    }

    /**
     * In both pixel helpers the dp value comes first and the context second.
     */
    public static int dipToPx(float dp, Context context) {
        return CommonUtils.dpToPx(dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return CommonUtils.dpToPx(dp, context);
    }

    public static String getVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    public static ClipboardManager getClipboard(Context context) {
        return CommonUtils.getClipboardManager(context);
    }
}
