package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * Alipay's order string for the scanned order: it goes to the payment.
 */
class PayInfoCallback extends LoadingCallback {

    private final QRCodePayActivity activity;

    PayInfoCallback(QRCodePayActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.runWechatPayAsync(response);
    }
}
