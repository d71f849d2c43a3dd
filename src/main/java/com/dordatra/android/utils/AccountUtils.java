/*
 * Reads a stored mobile number from SharedPrefs to tell whether a phone is bound, and opens a
 * BindPhoneDialog preset with a given number.
 */
package com.dordatra.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dordatra.android.controller.custom.BindPhoneDialog;
import com.dordatra.android.storage.SharedPrefs;

public class AccountUtils {

    public static boolean isPhoneBound(Context context) {
        // A null and an empty stored value both count as unbound.
        String userPhone = SharedPrefs.getInstance().getString(context, "mobile_number");
        return !TextUtils.isEmpty(userPhone);
    }

    public static void showCustomDialog(final Context context, String currentPhone) {
        BindPhoneDialog dialog = new BindPhoneDialog(context);
        dialog.setupViews();
        dialog.setCurrentPhone(currentPhone);
        dialog.show();
    }
}
