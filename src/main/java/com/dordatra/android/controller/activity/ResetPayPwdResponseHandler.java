package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Says whether the new pay password was taken.
 */
class ResetPayPwdResponseHandler implements ApiClient.ResultCallback {

    private final MyinfoSecurityActivity activity;

    ResetPayPwdResponseHandler(MyinfoSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            Toast.makeText(activity, R.string.pay_pwd_reset_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
