/*
 * Handles a balance reply in one of two modes, chosen by which constructor ran: settlement mode
 * checks the balance against the order total, info mode shows and stores it.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;

import java.math.BigDecimal;

/**
 * Shows the user's balance and keeps it for the recharge card screen. On the top-up settlement:
 * enough coins for the total ask for the pay password, too few say so.
 */
class BalanceCallback implements ApiClient.ResultCallback {

    private final MyInfoActivity activity;

    /**
     * Non-null only in settlement mode; onResult tests it to pick the mode.
     */
    private PhoneFlowSettlementActivity settlement;

    BalanceCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    BalanceCallback(PhoneFlowSettlementActivity settlement) {
        // Left null; the settlement branch returns before activity is read.
        this.activity = null;
        this.settlement = settlement;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (settlement != null) {
            settlement.hideLoading();
            if (response == null) {
                return;
            }
            if (!response.isSuccess()) {
                Toast.makeText(settlement, response.getMsg(), Toast.LENGTH_SHORT).show();
            } else if (new BigDecimal(response.getDataString("balance")).compareTo(settlement.totalPrice) < 0) {
                // Reached only when the balance is strictly below the total; compareTo ignores
                // scale, so a balance of "10" against a total of 10.00 gives 0 and goes on to the
                // password.
                Toast.makeText(settlement, R.string.balance_not_enough, Toast.LENGTH_SHORT).show();
            } else {
                settlement.onPayPwdRequested("");
            }
            return;
        }
        if (response != null && response.isSuccess()) {
            String balance = response.getDataString("balance");
            activity.balanceView.setText(activity.formatBalance(balance));
            UserSession.getInstance().putString(activity, "user_balance", balance);
        }
    }
}
