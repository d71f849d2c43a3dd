package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange is done: its receipt replaces this screen. A wrong pay password (code 2) offers
 * retry or reset; other refusals are told as they come.
 */
class ExchangeSubmitListener extends LoadingCallback {

    private final ExchangeSettlementActivity activity;

    ExchangeSubmitListener(ExchangeSettlementActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        showReceipt(activity, response);
    }

    @Override
    void onRefused(JsonResponse response) {
        if ("2".equals(response.getCode())) {
            activity.showPwdError(response.getMsg());
        } else {
            super.onRefused(response);
        }
    }

    /**
     * The exchange's receipt replaces the screen.
     */
    static void showReceipt(BaseActivity activity, JsonResponse response) {
        Intent intent = new Intent(activity, TransactionInfoActivity.class);
        intent.putExtra("orderNo", response.getDataString("orderNo"));
        intent.putExtra("exchangeTime", response.getDataString("exchangeTime"));
        intent.putExtra("kbBalance", response.getDataString("kbBalance"));
        activity.startActivity(intent);
        activity.finish();
    }
}
