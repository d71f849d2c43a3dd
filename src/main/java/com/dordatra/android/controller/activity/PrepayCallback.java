package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * WeChat's prepay order for the scanned order: it goes to the payment.
 */
class PrepayCallback extends LoadingCallback {

    private final QRCodePayActivity activity;

    PrepayCallback(QRCodePayActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.payWithWechat(response);
    }
}
