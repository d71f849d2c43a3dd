package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.math.BigDecimal;

/**
 * The buyer's coins: enough for the total asks for the pay password, too few say so.
 */
class ExchangeBalanceListener implements ApiClient.ResultCallback {

    private final ExchangeSettlementActivity activity;

    ExchangeBalanceListener(ExchangeSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (new BigDecimal(response.getDataString("balance")).compareTo(activity.totalPrice) < 0) {
            Toast.makeText(activity, R.string.balance_not_enough, Toast.LENGTH_SHORT).show();
        } else {
            activity.onPayPwdRequested("");
        }
    }
}
