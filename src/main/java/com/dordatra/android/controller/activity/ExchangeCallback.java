package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * The top-up exchange is done: its receipt replaces this screen. A wrong pay password (code 2) offers
 * retry or reset; other refusals are told as they come.
 */
class ExchangeCallback extends LoadingCallback {

    private final PhoneFlowSettlementActivity activity;

    ExchangeCallback(PhoneFlowSettlementActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        ExchangeSubmitListener.showReceipt(activity, response);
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
