package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A right pay password opens the pay code; a refused one offers retry or reset, handing on the
 * server's message in place of the password, which the retry does not use.
 */
class CheckPayPwdCallback extends LoadingCallback {

    private final MainActivity activity;

    CheckPayPwdCallback(MainActivity activity, PayPwdDialog dialog) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.startActivity(new Intent(activity, HomePayActivity.class));
    }

    @Override
    void onRefused(JsonResponse response) {
        activity.showPwdError(response.getMsg());
    }
}
