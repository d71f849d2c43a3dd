package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;

/**
 * Shows the user's balance and keeps it for the recharge card screen.
 */
class BalanceCallback implements ApiClient.ResultCallback {

    private final MyInfoActivity activity;

    BalanceCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response != null && response.isSuccess()) {
            String balance = response.getDataString("balance");
            activity.balanceView.setText(activity.formatBalance(balance));
            UserSession.getInstance().putString(activity, "user_balance", balance);
        }
    }
}
