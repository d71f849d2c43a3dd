package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the points-to-coins bill's detail; a refusal shows its message, no reply the timeout.
 */
class IntegralBillCallback extends LoadingCallback {

    private final MyInfoIntegralToMoneyBillActivity activity;

    IntegralBillCallback(MyInfoIntegralToMoneyBillActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.showAccountDetail(response.getObject("data", new UserAccountBean()));
    }
}
