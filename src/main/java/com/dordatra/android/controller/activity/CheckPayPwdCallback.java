package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A right pay password opens the pay code; a refused one offers retry or reset, handing on the
 * server's message in place of the password, which the retry does not use.
 */
class CheckPayPwdCallback implements ApiClient.ResultCallback {

    private final MainActivity activity;

    CheckPayPwdCallback(MainActivity activity, PayPwdDialog dialog) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            activity.startActivity(new Intent(activity, HomePayActivity.class));
        } else {
            activity.showPwdError(response.getMsg());
        }
    }
}
