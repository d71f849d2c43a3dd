/*
 * Reply handler for setting a new pay password on the security screen. It passes the timeout
 * string to LoadingCallback, and on success it only shows a toast, leaving the screen open.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Says whether the new pay password was taken.
 */
class ResetPayPwdResponseHandler extends LoadingCallback {

    private final MyinfoSecurityActivity activity;

    ResetPayPwdResponseHandler(MyinfoSecurityActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // Nothing else on the screen is updated here.
        Toast.makeText(activity, R.string.pay_pwd_reset_success, Toast.LENGTH_SHORT).show();
    }
}
