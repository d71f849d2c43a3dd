package com.dordatra.android.util;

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
}
