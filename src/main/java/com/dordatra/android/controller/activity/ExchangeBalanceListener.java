package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;

import java.math.BigDecimal;

/**
 * The buyer's coins: enough for the total asks for the pay password, too few say so.
 */
class ExchangeBalanceListener extends LoadingCallback {

    private final ExchangeSettlementActivity activity;

    ExchangeBalanceListener(ExchangeSettlementActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        if (new BigDecimal(response.getDataString("balance")).compareTo(activity.totalPrice) < 0) {
            Toast.makeText(activity, R.string.balance_not_enough, Toast.LENGTH_SHORT).show();
        } else {
            activity.onPayPwdRequested("");
        }
    }
}
