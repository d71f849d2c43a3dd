package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the sign-up bill's detail; a refusal shows its message, no reply the timeout.
 */
class RegisterBillCallback implements ApiClient.ResultCallback {

    private final MyInfoRegisterBillActivity activity;

    RegisterBillCallback(MyInfoRegisterBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            activity.showAccountDetail(response.getObject("data", new UserAccountBean()));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
