/*
 * Holds two product-type label constants and null-safe lookups of localized pay-type names from
 * string resources.
 */
package com.dordatra.android.utils;

import android.content.Context;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;

public class PayTypes {
    public static final String PRODUCT_TYPE_ONE = "兑换商品";
    public static final String PRODUCT_TYPE_TWO = "消费商品";

    public static void resetUserKid(Context context, String user_kid) {
        SharedPrefs.getInstance().getString(context, "user_kid");
    }

    public final static void saveUserKid(Context context) {
        SharedPrefs.getInstance().getString(context, "user_kid");
    }

    /**
     * An empty string instead of an exception when ctx is null lets callers show or compare the
     * name without their own check. The four getters below follow the same rule, each with its own
     * string resource.
     */
    public static String getKbPayTypeName(Context ctx) {
        return ctx == null ? "" : ctx.getString(R.string.pay_type_kb);
    }

    public static String getAliPayTypeName(Context ctx) {
        return ctx == null ? "" : ctx.getString(R.string.pay_type_ali);
    }

    public static String getWxPayTypeName(Context ctx) {
        return ctx == null ? "" : ctx.getString(R.string.pay_type_wx);
    }

    public static String getMixWxPayTypeName(Context ctx) {
        return ctx == null ? "" : ctx.getString(R.string.pay_type_mix_wx);
    }

    public static String getMixAliPayTypeName(Context ctx) {
        return ctx == null ? "" : ctx.getString(R.string.pay_type_mix_ali);
    }
}
