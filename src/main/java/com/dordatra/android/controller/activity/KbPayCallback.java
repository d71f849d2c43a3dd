package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The scanned order is paid with coins: its result opens. A wrong pay password (code 2) offers
 * retry or reset; other refusals are told as they come.
 */
class KbPayCallback extends LoadingCallback {

    private final QRCodePayActivity activity;

    KbPayCallback(QRCodePayActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        PayHandler.showPaid(activity, R.string.kb_pay);
    }

    @Override
    void onRefused(JsonResponse response) {
        if ("2".equals(response.getCode())) {
            activity.showPwdErrorDialog(response.getMsg());
        } else {
            super.onRefused(response);
        }
    }
}
