package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange is done: its receipt replaces this screen. A wrong pay password (code 2) offers
 * retry or reset; other refusals are told as they come.
 */
class ExchangeSubmitListener implements ApiClient.ResultCallback {

    private final ExchangeSettlementActivity activity;

    ExchangeSubmitListener(ExchangeSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            Intent intent = new Intent(activity, TransactionInfoActivity.class);
            intent.putExtra("orderNo", response.getDataString("orderNo"));
            intent.putExtra("exchangeTime", response.getDataString("exchangeTime"));
            intent.putExtra("kbBalance", response.getDataString("kbBalance"));
            activity.startActivity(intent);
            activity.finish();
        } else if ("2".equals(response.getCode())) {
            activity.showPwdError(response.getMsg());
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
