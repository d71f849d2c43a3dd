package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Alipay's order string for the scanned order: it goes to the payment.
 */
class PayInfoCallback implements ApiClient.ResultCallback {

    private final QRCodePayActivity activity;

    PayInfoCallback(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            activity.runWechatPayAsync(response);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
